package com.welrotec.docreader.error;

import com.welrotec.docreader.core.Messages;

/**
 * The reader session is already in use.
 */
public class SessionInUseException extends DocReaderException {
    /**
     * Create a new {@code SessionInUseException}.
     */
    public SessionInUseException() {
        // A fixed message looked up by key; this constructor takes no arguments.
        super(Messages.lookup("ERR_SESSION_IN_USE"));
    }
}
