package com.welrotec.docreader.settings;

/**
 * Settings shared for counters.
 *
 * <p>
 * Note: the interface does not have any setter methods.
 */

public interface CountSettings extends SettingsBase{

    /**
     * Get the current count.
     *
     * @return the current count
     */
    int getCount();

}
