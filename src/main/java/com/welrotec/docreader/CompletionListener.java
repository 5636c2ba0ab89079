package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * The CompletionListener interface is implemented by clients and is used asynchronously to perform
 * various reader commands.
 *
 */
public interface CompletionListener {
    /**
     * invoked when the requested command is successfully performed
     */
    void onSettingsUpdated();

    /**
     * invoked to inform client about the failure on performing the requested command.
     *
     * @param error failure encountered
     */
    void onSettingsError(DocReaderException error);
}
