package com.welrotec.docreader.error;

/**
 * Error reported by the reader in a response message.
 */
public class MessageException extends DocReaderException {
    /**
     * Create a new {@code MessageException}.
     * @param message Message describing error.
     */
    public MessageException(final String message) {
        // Callers wrap the reader's own error text into this message.
        super(message);
    }
}
