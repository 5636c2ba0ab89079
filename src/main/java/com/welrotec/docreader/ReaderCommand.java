package com.welrotec.docreader;

/**
 * Reader command interface.
 *
 */
public interface ReaderCommand {
    /**
     * Document type code.
     *
     * @return document type code
     */
    int getCode();
    /**
     * Document type label.
     *
     * @return document type label
     */
    String getLabel();
    /**
     * Document data.
     *
     * @return document data
     */
    byte[] getPayload();
    /**
     * Document structure.
     *
     * @return document structure
     */
    ReaderDetails getResponse();
    /**
     * Document processing timeout.
     *
     * @return document processing timeout
     */
    Integer getTimeout();
    /**
     * Time delay.
     *
     * @return time delay
     */
    Integer getDelay();
}
