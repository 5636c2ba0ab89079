package com.welrotec.docreader.aamva;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Connection listener, notified when the connection has been established or if an error occurs.
 */
public interface ConnectListener {
    /**
     * Attempt to connect to the device has been completed, either successfully or not.
     *
     * @param e Error encountered while attempting to connect, or null if successful.
     */
    void onConnectResult(DocReaderException e);
}
