package com.welrotec.docreader.aamva;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Called when the settings update operation is complete
 *
 */
public interface SetSettingsCallback {

    /**
     * Called when the new settings have been applied
     */
    void onSettingsUpdated();

    /**
     * Called if an error occurs updating the settings
     */
    void onSettingsError(final DocReaderException ex);
}
