package com.welrotec.docreader.aamva;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Called to notify when a session is opened on the reader
 *
 */
public interface SessionOpenCallback {

    /**
     * Called when a session is opened. If the id is 0 an exception will be passed
     */
    void onSessionOpenResult(final int id, final DocReaderException ex);
}
