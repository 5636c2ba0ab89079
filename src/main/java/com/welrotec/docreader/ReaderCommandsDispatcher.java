/*
 * Decorates a ReaderCommands so each callback is handed to a NotificationDispatcher through post
 * instead of being called directly. Each public method captures its arguments in a task, and the
 * private forward methods run inside those tasks to call the wrapped commands object.
 * ReaderConnection.startCapture builds one around the caller's commands, so capture events reach
 * the caller through the connection's executor. Arguments are captured by reference, so byte
 * arrays are shared with the sender, not copied.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

class ReaderCommandsDispatcher implements ReaderCommands {
    
    private final NotificationDispatcher executor;

    private final ReaderCommands commands;

    ReaderCommandsDispatcher(final NotificationDispatcher executor,
            final ReaderCommands commands) {
        this.executor = executor;
        this.commands = commands;
    }
    
    private void forwardImageCaptured(final int imageType) {
        this.commands.onImageCaptured(imageType);
    }

    private void forwardImageReceived(final int id, final byte[] data) {
        this.commands.onImageReceived(id, data);
    }

    private void forwardError(final DocReaderException error) {
        this.commands.onError(error);
    }

    private void forwardLicense(final ReaderInfo readerInfo) {
        this.commands.onLicense(readerInfo);
    }

    private void forwardChipFile(final ReaderCommand command) {
        this.commands.onChipFile(command);
    }

    private void forwardInfo(final ReaderDetails mrzData) {
        this.commands.onInfo(mrzData);
    }

    private void forwardBarcode(final byte[] data) {
        this.commands.onBarcode(data);
    }
    
    /**
     * The method reference binds the wrapped object when the task is built, so no forward helper
     * is needed for callbacks without arguments.
     */
    public void onDocumentFound() {
        this.executor.post(this.commands::onDocumentFound);
    }

    /**
     * The lambda captures type and data as they are, and the forward helper passes them on
     * unchanged when the task runs.
     */
    public void onImageReceived(final int type, final byte[] data) {
        this.executor.post(() -> this.forwardImageReceived(type, data));
    }

    public void onError(final DocReaderException error) {
        this.executor.post(() -> this.forwardError(error));
    }

    public void onLicense(final ReaderInfo readerInfo) {
        this.executor.post(() -> this.forwardLicense(readerInfo));
    }

    public void onChipFile(final ReaderCommand command) {
        this.executor.post(() -> this.forwardChipFile(command));
    }

    public void onInfo(final ReaderDetails mrzData) {
        this.executor.post(() -> this.forwardInfo(mrzData));
    }

    public void onBarcode(final byte[] data) {
        this.executor.post(() -> this.forwardBarcode(data));
    }

    public void onImageCaptured(final int imageType) {
        this.executor.post(() -> this.forwardImageCaptured(imageType));
    }

    public void onCaptureComplete() {
        this.executor.post(this.commands::onCaptureComplete);
    }

}
