package com.welrotec.docreader.aamva;

import com.welrotec.docreader.ReaderCommand;
import com.welrotec.docreader.ReaderDetails;
import com.welrotec.docreader.ReaderInfo;
import com.welrotec.docreader.error.DocReaderException;

/**
 * Capture events.
 */
public interface CaptureListener {
    /**
     * Capture encountered an error.
     *
     * @param e Error encountered during capture.
     */
    void onError(DocReaderException e);

    /**
     * Processed data from a document.
     *
     * @param data Document data.
     */
    void onData(ReaderInfo data);

    /**
     * Processed data from a document.
     *
     * @param data Document data.
     */
    void onData(ReaderDetails data);

    /**
     * Scanned a barcode.
     *
     * @param data Barcode data.
     */
    void onBarcode(byte[] data);

    /**
     * Capture complete.
     */
    void onCaptureComplete();

    /**
     * Document found.
     */
    void onDocumentFound();

    /**
     * Processed data from a document.
     *
     * @param data Document data.
     */
    void onData(ReaderCommand data);

    /**
     * An image was captured.
     *
     * @param id Identifier of the image.
     * @param type Type of the image.
     */
    void onImageCaptured(int id, int type);
}
