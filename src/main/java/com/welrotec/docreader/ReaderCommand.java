package com.welrotec.docreader;

/**
 * A file read from the document's chip.
 *
 */
public interface ReaderCommand {
    /**
     * Chip file ID.
     *
     * @return chip file ID
     */
    int getCode();
    /**
     * Chip file name.
     *
     * @return chip file name
     */
    String getLabel();
    /**
     * Document data.
     *
     * @return document data
     */
    byte[] getPayload();
    /**
     * MRZ data read from the file.
     *
     * @return MRZ data
     */
    ReaderDetails getMrzData();
    /**
     * Operation status.
     *
     * @return operation status
     */
    Integer getOperationStatus();
    /**
     * Validation code.
     *
     * @return validation code
     */
    Integer getValidationCode();
}
