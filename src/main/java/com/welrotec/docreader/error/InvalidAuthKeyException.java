package com.welrotec.docreader.error;

import com.welrotec.docreader.core.Messages;

/**
 * Connection was refused because the reader rejected the provided authentication key.
 */
public class InvalidAuthKeyException extends DocReaderException {
    /**
     * Create a new {@code InvalidAuthKeyException}.
     */
    public InvalidAuthKeyException() {
        // The message text is looked up by key, so no caller supplies it.
        super(Messages.lookup("ERR_INV_AUTHENTICATION_KEY"));
    }
}
