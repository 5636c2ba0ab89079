package com.welrotec.docreader.settings;

/**
 * Barcode image settings: scale-down DPI and thread count.
 */
public interface LimitSettings extends SettingsBase {

    /**
     * Get the DPI that barcode images are scaled down to.
     *
     * @return the barcode scale-down DPI
     */
    int getScaleDownBarcodeDpi();

    /**
     * Get the number of barcode decoding threads.
     *
     * @return the barcode thread count
     */
    int getBarcodeThreads();

    /**
     * Set the DPI that barcode images are scaled down to.
     *
     * @param value the barcode scale-down DPI
     */
    void setScaleDownBarcodeDpi(int value);

    /**
     * Set the number of barcode decoding threads.
     *
     * @param value the barcode thread count
     */
    void setBarcodeThreads(int value);
}
