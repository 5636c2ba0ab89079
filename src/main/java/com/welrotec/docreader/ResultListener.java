package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * This interface is implemented by the client and is used asynchronously to perform various Reader
 * commands.
 *
 */
public interface ResultListener {
    /**
     * invoked to inform client that the requested command is successfully performed
     */
    void onSuccess();

    /**
     * invoked to inform client that there was a failure performing the requested command.
     *
     * @param error failure encountered
     */
    void onFailure(DocReaderException error);
}
