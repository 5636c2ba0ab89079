/*
 * Builds ReaderDetails from raw bytes, always as an MrzData; its DocReaderException reaches the
 * caller.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.aamva.MrzData;

public final class ReaderDetailsFactory {

    public static ReaderDetails create(final byte[] b) throws DocReaderException {

        return new MrzData(b);
    }
}
