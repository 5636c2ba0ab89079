package com.welrotec.docreader.settings;

/**
 * Basic reader settings.
 */
public interface BasicSettings extends SettingsBase {

    /**
     * Set the IR image option.
     *
     * @param irImage IR image value
     */
    void setIrImage(int irImage);

    /**
     * Set the photo image option.
     *
     * @param photoImage photo image value
     */
    void setPhotoImage(int photoImage);

    /**
     * Set the UV image option.
     *
     * @param uvImage UV image value
     */
    void setUvImage(int uvImage);

    /**
     * Get the IR image option.
     *
     * @return IR image value
     */
    int getIrImage();

    /**
     * Set the visible image option.
     *
     * @param visibleImage visible image value
     */
    void setVisibleImage(int visibleImage);

    /**
     * Get the photo image option.
     *
     * @return photo image value
     */
    int getPhotoImage();

    /**
     * Get the UV image option.
     *
     * @return UV image value
     */
    int getUvImage();

    /**
     * Get the visible image option.
     *
     * @return visible image value
     */
    int getVisibleImage();

}
