/*
 * Decorates a ReaderListener so each of its four callbacks runs inside a try block that logs any
 * Throwable and returns normally. ReaderConnection wraps the caller's listener with it, so a
 * failing listener cannot break a posted notification or the worker thread.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.error.DocReaderException;

import org.slf4j.Logger;

class ReaderListenerSafeWrapper implements ReaderListener {

    private static final Logger log = LogTag.getLogger(ReaderListenerSafeWrapper.class);
    
    private final ReaderListener listener;

    ReaderListenerSafeWrapper(final ReaderListener listener) {
        this.listener = listener;
    }

    public void onConnectionError(final DocReaderException error) {
        // Catching Throwable rather than Exception means Errors thrown by the listener are logged
        // and swallowed too.
        try {
            this.listener.onConnectionError(error);
        } catch(Throwable t) {
            log.error("Error during connectionError() notification", t);
        }
    }

    public void onConnected()  {
        try {
            this.listener.onConnected();
        } catch(Throwable t) {
            log.error("Error during connected() notification", t);
        }
    }

    public void onUnexpectedError(final DocReaderException error) {
        try {
            this.listener.onUnexpectedError(error);
        } catch(Throwable t) {
            log.error("Error during unexpectedError() notification", t);
        }
    }

    public void onDisconnected() {
        try {
            listener.onDisconnected();
        } catch(Throwable t) {
            log.error("Error during disconnected() notification", t);
        }
    }

}
