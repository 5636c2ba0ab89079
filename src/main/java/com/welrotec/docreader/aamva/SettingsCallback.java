package com.welrotec.docreader.aamva;

import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.settings.SettingsProvider;

/**
 * Called when the reader settings have been returned
 *
 */
public interface SettingsCallback {

    /**
     * Call when the current reader settings have been received
     */
    void onSettingsReceived(final SettingsProvider settings);

    /**
     * Called when an error is encountered getting the reader settings
     */
    void onSettingsError(final DocReaderException ex);
}
