package com.welrotec.docreader.settings;

/**
 * Minimum and maximum limit settings.
 */
public interface LimitSettings extends SettingsBase {

    /**
     * Get the minimum value of value holder.
     *
     * @return the minimum allowed value
     */
    int getMinimum();

    /**
     * Get the maximum value of value holder.
     *
     * @return the maximum allowed value
     */
    int getMaximum();

    /**
     * Set the minimum value of value holder.
     *
     * @param value the minimum value of value holder
     */
    void setMinimum(int value);

    /**
     * Set the maximum value of value holder.
     *
     * @param value the maximum value of value holder
     */
    void setMaximum(int value);
}
