/*
 * Wraps a CompletionListener so that each callback runs as a task posted to a
 * NotificationDispatcher rather than on the calling thread. Once the dispatcher is stopped, post
 * ignores the task and the delegate is never called.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

class DispatchingCompletionListener implements CompletionListener {
    private final NotificationDispatcher dispatcher;
    private final CompletionListener delegate;

    DispatchingCompletionListener(final NotificationDispatcher dispatcher, final CompletionListener delegate) {
        this.dispatcher = dispatcher;
        this.delegate = delegate;
    }

    private void notifyFailure(final DocReaderException e) {
        delegate.onSettingsError(e);
    }

    @Override
    public void onSettingsError(final DocReaderException e) {
        dispatcher.post(() -> notifyFailure(e));
    }

    @Override
    public void onSettingsUpdated() {
        dispatcher.post(delegate::onSettingsUpdated);
    }
}
