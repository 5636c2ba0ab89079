/*
 * Wraps a ResultListener so that onSuccess and onFailure run as tasks posted to a
 * NotificationDispatcher rather than on the calling thread. After the dispatcher stops, post
 * ignores them and the delegate hears nothing.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

class DispatchingResultListener implements ResultListener {
    private final NotificationDispatcher dispatcher;
    private final ResultListener delegate;

    DispatchingResultListener(final NotificationDispatcher dispatcher, final ResultListener delegate) {
        this.dispatcher = dispatcher;
        this.delegate = delegate;
    }

    private void notifyFailure(final DocReaderException e) {
        delegate.onFailure(e);
    }

    @Override
    public void onFailure(final DocReaderException e) {
        dispatcher.post(() -> notifyFailure(e));
    }

    @Override
    public void onSuccess() {
        dispatcher.post(delegate::onSuccess);
    }
}
