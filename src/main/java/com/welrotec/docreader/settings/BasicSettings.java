package com.welrotec.docreader.settings;

/**
 * Basic reader settings.
 */
public interface BasicSettings extends SettingsBase {

    /**
     * Set speed option.
     *
     * @param speed speed value
     */
    void setSpeed(int speed);

    /**
     * Set volume.
     *
     * @param volume volume value
     */
    void setVolume(int volume);

    /**
     * Set contrast.
     *
     * @param contrast contrast value
     */
    void setContrast(int contrast);

    /**
     * Get speed option.
     *
     * @return speed value
     */
    int getSpeed();

    /**
     * Set option mode.
     *
     * @param mode mode number
     */
    void setMode(int mode);

    /**
     * Get volume.
     *
     * @return volume value
     */
    int getVolume();

    /**
     * Get contrast.
     *
     * @return contrast value
     */
    int getContrast();

    /**
     * Get option mode.
     *
     * @return mode number
     */
    int getMode();

}
