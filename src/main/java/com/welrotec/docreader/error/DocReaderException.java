package com.welrotec.docreader.error;

/**
 * Base DocReader exception.
 */
public class DocReaderException extends Exception {
    /**
     * Create a new {@code DocReaderException}.
     * @param message Message describing error.
     */
    public DocReaderException(final String message) {
        // The message is passed unchanged as the exception's detail message.
        super(message);
    }
}
