package com.welrotec.docreader.settings;

/**
 * Extended reader settings (option 1-8).
 */
public interface ExtendedSettings extends SettingsBase {

    /**
     * Set value of option 1.
     *
     * @param option1 value of option 1
     */
    void setDelay(int option1);

    /**
     * Set value of option 2.
     *
     * @param option2 value of option 2
     */
    void setSearchAreaMultiplier(int option2);

    /**
     * Set value of option 3.
     *
     * @param option3 value of option 3
     */
    void setActiveVideoWhiteThreshold(int option3);

    /**
     * Set value of option 4.
     *
     * @param option4 value of option 4
     */
    void setBoxesWhiteThreshold(int option4);

    /**
     * Get value of option 1.
     *
     * @return value of option 1
     */
    int getDelay();

    /**
     * Set value of option 5.
     *
     * @param option5 value of option 5
     */
    void setActiveVideoCountThreshold(int option5);

    /**
     * Get value of option 2.
     *
     * @return value of option 2
     */
    int getSearchAreaMultiplier();

    /**
     * Set value of option 6.
     *
     * @param option6 value of option 6
     */
    void setActiveReaderBottomOffset(int option6);

    /**
     * Get value of option 3.
     *
     * @return value of option 3
     */
    int getActiveVideoWhiteThreshold();

    /**
     * Set value of option 7.
     *
     * @param option7 value of option 7
     */
    void setActiveReaderWhiteThreshold(int option7);

    /**
     * Get value of option 4.
     *
     * @return value of option 4
     */
    int getBoxesWhiteThreshold();

    /**
     * Set value of option 8.
     *
     * @param option8 value of option 8
     */
    void setMovement(int option8);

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
