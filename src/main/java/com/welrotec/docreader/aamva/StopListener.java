package com.welrotec.docreader.aamva;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Stop capture listener.
 */
public interface StopListener {
    /**
     * Capture has stopped with an error.
     *
     * @param e Error encountered while stopping.
     */
    void onStopError(DocReaderException e);

    /**
     * Capture has stopped.
     */
    void onStopped();
}
