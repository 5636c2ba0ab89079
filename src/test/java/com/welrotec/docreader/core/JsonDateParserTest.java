/*
 * Checks that JsonDateParser.parseDate builds a date from Day, Month and Year fields, placing the
 * two-digit year 85 in 1985, and that it returns null when Month is missing.
 */
package com.welrotec.docreader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class JsonDateParserTest {

    private static Date parse(String json) throws Exception {
        try (JsonParser p = new JsonFactory().createParser(json)) {
            // Moves onto the object's opening brace, the position at which parseDate is handed the
            // parser.
            p.nextToken();
            return JsonDateParser.parseDate(p);
        }
    }

    @Test
    public void twoDigitYearIsPlacedInCenturyWindow() throws Exception {
        assertEquals(new SimpleDateFormat("yyyyMMdd").parse("19850321"), parse("{\"Day\":21,\"Month\":3,\"Year\":85}"));
    }

    @Test
    public void partialDateGivesNull() throws Exception {
        assertNull(parse("{\"Day\":21,\"Year\":1985}"));
    }
}
