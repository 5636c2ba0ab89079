package com.welrotec.docreader.settings;

/**
 * Main settings provider that gives access to the settings groups.
 */
public interface SettingsProvider {

    /**
     * Get basic settings.
     *
     * @return basic settings
     */
    BasicSettings basic();

    /**
     * Get extended settings (option 1-8).
     *
     * @return extended settings
     */
    ExtendedSettings extended();

    /**
     * Get image settings (barcode scale-down DPI and threads).
     *
     * @return image settings
     */
    LimitSettings limits();

    /**
     * The value held.
     *
     * @return value
     */
    ValueHolder value();

    /**
     * Get count settings.
     *
     * @return the count
     */
    CountSettings count();

    /**
     * Get session settings.
     *
     * @return session settings
     */
    RfConfigSettings sessionSettings();

    /**
     * Get hardware settings.
     *
     * @return hardware settings
     */
    ChipSettingsSource hardware();

    /**
     * Get power settings.
     *
     * @return power settings
     */
    CommonSettings power();
}
