package com.welrotec.docreader.aamva;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Interface used to provide an abstraction between different key exchange
 * implementations
 *
 */
public interface KeyExchange {

    /**
     * Create the serialized key exchange request
     */
    String createRequest() throws DocReaderException;

    /**
     * Process the key exchange response
     */
    void processResponse(final String message) throws DocReaderException;

    /**
     * Returns true if the exchange operation is complete
     */
    boolean isComplete();

    /**
     * Marks the operation as complete
     */
    void markComplete();
}
