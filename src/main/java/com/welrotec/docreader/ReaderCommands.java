package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Reader commands. Used for executing Reader commands and receiving feedback during the
 * execution of the commands.
 */
public interface ReaderCommands {

    /**
     * Called when the reader has found a document.
     */

    void onDocumentFound();

    /**
     * Called when an error is generated during the execution of a command.
     *
     * @param error The description of the error condition.
     */

    void onError(DocReaderException error);

    /**
     * Called when the reader has read a file from the document's chip.
     *
     * @param command The chip file.
     */

    void onChipFile(ReaderCommand command);

    /**
     * Called when the reader has read a barcode.
     *
     * @param bytes The barcode data.
     */

    void onBarcode(byte[] bytes);

    /**
     * Called during the execution of a command to convey information about the document under inspection.
     *
     * @param info The information gathered.
     */

    void onInfo(ReaderDetails info);

    /**
     * Receives the type of an image the reader has captured. When wrapped by
     * ReaderCommandsDispatcher, this runs on the dispatcher thread.
     */
    void onImageCaptured(int imageType);

    /**
     * Receives a fetched image with its type. The array may be the sender's own buffer, since it
     * is not copied on the way here.
     */
    void onImageReceived(int imageType, byte[] data);

    /**
     * Called during the execution of a command with the licence data read from the document.
     *
     * @param license The licence data.
     */

    void onLicense(ReaderInfo license);

    /**
     * Called when the capture has ended and every requested image has been delivered.
     */

    void onCaptureComplete();
}
