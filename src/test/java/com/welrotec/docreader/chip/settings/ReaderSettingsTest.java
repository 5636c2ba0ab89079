/*
 * Parses the sample settings.json into ReaderSettings, writes it back with toJson and parses that
 * again. It then checks one value per settings group and that a second toJson gives the same text.
 * It also checks that out-of-range values make the constructor throw.
 */
package com.welrotec.docreader.chip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.settings.SettingsProvider;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReaderSettingsTest {

    private final JsonFactory factory = new JsonFactory();

    private static String sample() throws Exception {
        try (InputStream in = ReaderSettingsTest.class.getResourceAsStream("/sample/settings.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void toJsonParsesBackWithSameValuesAndFlags() throws Exception {
        ReaderSettings parsed = new ReaderSettings(factory, sample());
        // The checks run on the reparsed copy, so any value that toJson drops or alters shows up
        // below.
        String json = ReaderSettings.toJson(parsed, factory);
        SettingsProvider s = new ReaderSettings(factory, json);

        assertEquals(1, s.basic().getVisibleImage());
        assertEquals(2, s.basic().getPhotoImage());
        // Flags are compared as whole bitmasks, so a bit lost or added in the round trip fails the
        // test.
        assertEquals(2 | 4 | 32 | 128 | 512 | 1024 | 2048 | 4096, s.basic().getFlags());
        assertEquals(500, s.extended().getDelay());
        assertEquals(5, s.extended().getMovement());
        assertEquals(0x2 | 0x8 | 0x20 | 0x100, s.extended().getFlags());
        assertEquals(300, s.limits().getScaleDownBarcodeDpi());
        assertEquals(2, s.limits().getBarcodeThreads());
        assertEquals(2, s.value().getValue());
        assertEquals(1, s.rfDataToSend().getDg14File());
        assertEquals(1, s.rfDataToSend().getDg6FileEdl());
        assertEquals(1, s.rfDataToSend().getFlags());
        assertEquals(5000, s.rfConfig().getChipInUseTimeout());
        assertEquals(224, s.rfConfig().getReadBinaryBufferSize());
        assertEquals(300, s.count().getScaleDownDpi());
        assertEquals(1, s.count().getFlags());
        assertEquals(1, s.sound().getFlags());
        // The second serialisation must match the first character for character.
        assertEquals(json, ReaderSettings.toJson(s, factory));
    }

    @Test
    public void outOfRangeValueIsRejected() throws Exception {
        String json = sample();
        // Each string puts one value out of range: visible_image 3, log_level 6 or delay -1.
        for (String bad : new String[] {
                json.replace("\"visible_image\": 1", "\"visible_image\": 3"),
                json.replace("\"log_level\": 2", "\"log_level\": 6"),
                json.replace("\"delay\": 500", "\"delay\": -1") }) {
            // Guards against a replace that matched nothing, which would pass valid JSON and make
            // assertThrows fail for the wrong reason.
            assertFalse(bad.equals(json));
            DocReaderException e = assertThrows(DocReaderException.class, () -> new ReaderSettings(factory, bad));
            assertFalse(e.getMessage().isEmpty());
        }
    }
}
