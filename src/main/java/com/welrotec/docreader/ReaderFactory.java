package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * This class exposes static methods for deserializing ReaderDescriptor objects.
 *
 */
public final class ReaderFactory {
    /**
     * Creates a ReaderDescriptor from its serialized form.
     *
     * @param data ReaderDescriptor bytes
     *
     * @throws DocReaderException if an error occurs
     *
     * @return deserialized ReaderDescriptor
     */
    public static ReaderDescriptor fromBytes(byte[] data) throws DocReaderException {
        // Parsing is done by the NetworkReaderDescriptor constructor, so any error in data surfaces
        // as that constructor's exception.
        return new NetworkReaderDescriptor(data);
    }
}
