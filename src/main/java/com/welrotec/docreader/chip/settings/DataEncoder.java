package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;

import com.welrotec.docreader.settings.SettingsProvider;

import java.io.IOException;

/**
 * Encodes data from passed entry.
 */
public interface DataEncoder {

    /**
     * Encodes data from passed entry.
     *
     * @param aEntry  Entry.
     * @param aBuffer The destination buffer.
     * @return The encoded result.
     * @throws IOException If an I/O error occurs
     */
    String encode(SettingsProvider aEntry, JsonFactory aBuffer) throws IOException;

}
