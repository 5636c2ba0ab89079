package com.welrotec.docreader.settings;

/**
 * Extended reader settings (option 1-8).
 */
public interface ExtendedSettings extends SettingsBase {

    /**
     * Set value of option 1.
     *
     * @param delay value of option 1
     */
    void setDelay(int delay);

    /**
     * Set value of option 2.
     *
     * @param searchAreaMultiplier value of option 2
     */
    void setSearchAreaMultiplier(int searchAreaMultiplier);

    /**
     * Set value of option 3.
     *
     * @param activeVideoWhiteThreshold value of option 3
     */
    void setActiveVideoWhiteThreshold(int activeVideoWhiteThreshold);

    /**
     * Set value of option 4.
     *
     * @param boxesWhiteThreshold value of option 4
     */
    void setBoxesWhiteThreshold(int boxesWhiteThreshold);

    /**
     * Get value of option 1.
     *
     * @return value of option 1
     */
    int getDelay();

    /**
     * Set value of option 5.
     *
     * @param activeVideoCountThreshold value of option 5
     */
    void setActiveVideoCountThreshold(int activeVideoCountThreshold);

    /**
     * Get value of option 2.
     *
     * @return value of option 2
     */
    int getSearchAreaMultiplier();

    /**
     * Set value of option 6.
     *
     * @param activeReaderBottomOffset value of option 6
     */
    void setActiveReaderBottomOffset(int activeReaderBottomOffset);

    /**
     * Get value of option 3.
     *
     * @return value of option 3
     */
    int getActiveVideoWhiteThreshold();

    /**
     * Set value of option 7.
     *
     * @param activeReaderWhiteThreshold value of option 7
     */
    void setActiveReaderWhiteThreshold(int activeReaderWhiteThreshold);

    /**
     * Get value of option 4.
     *
     * @return value of option 4
     */
    int getBoxesWhiteThreshold();

    /**
     * Set value of option 8.
     *
     * @param movement value of option 8
     */
    void setMovement(int movement);

    /**
     * Get value of option 5.
     *
     * @return value of option 5
     */
    int getActiveVideoCountThreshold();

    /**
     * Get value of option 6.
     *
     * @return value of option 6
     */
    int getActiveReaderBottomOffset();

    /**
     * Get value of option 7.
     *
     * @return value of option 7
     */
    int getActiveReaderWhiteThreshold();

    /**
     * Get value of option 8.
     *
     * @return value of option 8
     */
    int getMovement();

}
