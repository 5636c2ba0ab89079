package com.welrotec.docreader.settings;

/**
 * Settings shared by all settings groups.
 */
public interface SettingsBase {

    /**
     * Set state of particular flag. Devices can have multiple flags set at once for any option.
     *
     * @param flag flag to modify
     * @param on   value to set (true = enable or false = disable)
     */
    void setFlag(int flag, boolean on);

    /**
     * Get flag value. Devices can have multiple flags set at once for any option.
     *
     * @return flag value
     */
    int getFlags();

}
