/*
 * Turns raw license bytes into ReaderInfo as an AamvaLicenseData; any error comes from its
 * constructor.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.AamvaLicenseData;
import com.welrotec.docreader.error.DocReaderException;

public class ReaderInfoParser {
    public static ReaderInfo parse(final byte[] data) throws DocReaderException {
        return new AamvaLicenseData(data);
    }
}
