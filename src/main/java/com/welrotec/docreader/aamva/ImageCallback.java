package com.welrotec.docreader.aamva;

/**
 * Called when an image has been returned
 *
 */
public interface ImageCallback {

    /**
     * Called when the specified image is returned
     */
    void onImageReturned(final int imageId, int imageType, final byte[] image);
}
