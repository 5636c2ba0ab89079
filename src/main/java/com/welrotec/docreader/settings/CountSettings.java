package com.welrotec.docreader.settings;

/**
 * Settings shared for counters.
 *
 * <p>
 * Note: the interface does not have any setter methods.
 */

public interface CountSettings extends SettingsBase{

    /**
     * Get the DPI that OCR images are scaled down to.
     *
     * @return the scale-down DPI
     */
    int getScaleDownDpi();

}
