package com.welrotec.docreader;

/**
 * ReaderLocator callback interface.
 *
 */
public interface ReaderLocatorListener {
    /**
     * Called in response to a reader becoming available.
     *
     * @param reader reader instance
     */
    void readerAdded(ReaderDescriptor reader);
    /**
     * Called in response to a reader no longer being available.
     *
     * @param reader reader instance
     */
    void readerRemoved(ReaderDescriptor reader);
}
