/*
 * Holds a static range check for image type numbers, and the class cannot be instantiated.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

/**
 * Checks on values the reader sends.
 */
public final class ReaderSettings {

    private ReaderSettings() {
    }

    /**
     * Checks that an image type is one the reader captures: 1 IR, 2 visible, 3 UV, 4 barcode or
     * 5 photo.
     *
     * @param type image type
     * @throws DocReaderException if the type is none of these
     */
    public static void checkImageType(final int type) throws DocReaderException {
        // The bounds are inclusive: 1 and 5 pass, while 0 or 6 throw with the rejected number
        // formatted into the message.
        if (type < 1 || type > 5) {
            throw new DocReaderException(Messages.format("ERR_INV_IMAGE_TYPE", type));
        }
    }
}
