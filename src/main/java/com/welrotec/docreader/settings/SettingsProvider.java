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
     * Get RF config settings.
     *
     * @return RF config settings
     */
    RfConfigSettings rfConfig();

    /**
     * Get the RF data to send settings.
     *
     * @return RF data to send settings
     */
    ChipSettingsSource rfDataToSend();

    /**
     * Get sound settings.
     *
     * @return sound settings
     */
    CommonSettings sound();
}
