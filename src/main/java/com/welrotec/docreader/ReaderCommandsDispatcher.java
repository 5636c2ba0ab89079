package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Posts every callback to the NotificationDispatcher and returns at once. The wrapped
 * ReaderCommands runs later, off the calling thread.
 */
class ReaderCommandsDispatcher implements ReaderCommands {
    
    private final NotificationDispatcher executor;

    private final ReaderCommands commands;

    ReaderCommandsDispatcher(final NotificationDispatcher executor,
            final ReaderCommands commands) {
        this.executor = executor;
        this.commands = commands;
    }
    
    private void forwardCode(final int eventId) {
        this.commands.onCode(eventId);
    }

    private void forwardData(final int id, final byte[] data) {
        this.commands.onData(id, data);
    }

    private void forwardError(final DocReaderException error) {
        this.commands.onFragmentReady(error);
    }

    private void forwardEvent(final ReaderInfo readerInfo) {
        this.commands.onFragmentReady(readerInfo);
    }

    private void forwardStatus(final ReaderCommand command) {
        this.commands.onStatus(command);
    }

    private void forwardInfo(final ReaderDetails mrzData) {
        this.commands.onInfo(mrzData);
    }

    private void forwardBytes(final byte[] data) {
        this.commands.onBytes(data);
    }
    
    public void onComplete() {
        this.executor.post(this.commands::onComplete);
    }

    public void onData(final int type, final byte[] data) {
        // The lambda captures the array reference, not a copy. A caller that reuses the buffer
        // before the posted task runs changes what the target sees.
        this.executor.post(() -> this.forwardData(type, data));
    }

    public void onFragmentReady(final DocReaderException error) {
        this.executor.post(() -> this.forwardError(error));
    }

    /**
     * This overload is chosen by the argument's static type, so a ReaderInfo goes to the info
     * variant of onFragmentReady.
     */
    public void onFragmentReady(final ReaderInfo readerInfo) {
        this.executor.post(() -> this.forwardEvent(readerInfo));
    }

    public void onStatus(final ReaderCommand command) {
        this.executor.post(() -> this.forwardStatus(command));
    }

    public void onInfo(final ReaderDetails mrzData) {
        this.executor.post(() -> this.forwardInfo(mrzData));
    }

    public void onBytes(final byte[] data) {
        this.executor.post(() -> this.forwardBytes(data));
    }

    public void onCode(final int eventId) {
        this.executor.post(() -> this.forwardCode(eventId));
    }

    public void onCancel() {
        this.executor.post(this.commands::onCancel);
    }

}
