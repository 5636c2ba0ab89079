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
    void setOption1(int option1);

    /**
     * Set value of option 2.
     *
     * @param option2 value of option 2
     */
    void setOption2(int option2);

    /**
     * Set value of option 3.
     *
     * @param option3 value of option 3
     */
    void setOption3(int option3);

    /**
     * Set value of option 4.
     *
     * @param option4 value of option 4
     */
    void setOption4(int option4);

    /**
     * Get value of option 1.
     *
     * @return value of option 1
     */
    int getOption1();

    /**
     * Set value of option 5.
     *
     * @param option5 value of option 5
     */
    void setOption5(int option5);

    /**
     * Get value of option 2.
     *
     * @return value of option 2
     */
    int getOption2();

    /**
     * Set value of option 6.
     *
     * @param option6 value of option 6
     */
    void setOption6(int option6);

    /**
     * Get value of option 3.
     *
     * @return value of option 3
     */
    int getOption3();

    /**
     * Set value of option 7.
     *
     * @param option7 value of option 7
     */
    void setOption7(int option7);

    /**
     * Get value of option 4.
     *
     * @return value of option 4
     */
    int getOption4();

    /**
     * Set value of option 8.
     *
     * @param option8 value of option 8
     */
    void setOption8(int option8);

    /**
     * Get value of option 5.
     *
     * @return value of option 5
     */
    int getOption5();

    /**
     * Get value of option 6.
     *
     * @return value of option 6
     */
    int getOption6();

    /**
     * Get value of option 7.
     *
     * @return value of option 7
     */
    int getOption7();

    /**
     * Get value of option 8.
     *
     * @return value of option 8
     */
    int getOption8();

}
