package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * ReaderConnection wraps implementations in ReaderListenerSafeWrapper, so exceptions thrown from
 * these methods are logged and then discarded. Calls are posted through the
 * NotificationDispatcher.
 */
public interface ReaderListener {

    /**
     * Called when the connecttion to the Reader breaks down. The <code>error</code> value describes the
     * error condition.
     *
     * @param error The description of the error condition.
     */

    void onConnectionError(final DocReaderException error);

    /**
     * Called when the connection to the Reader is successful. The initial processing involves
     * reading thie settings configured on the reader.
     */

    void onConnected();

    /**
     * Called when an unexpected error occurs.
     *
     * @param error The description of the error condition.
     */

    void onUnexpectedError(final DocReaderException error);

    /**
     * Called when an connection to the Reader is lost.
     */

    void onDisconnected();
}
