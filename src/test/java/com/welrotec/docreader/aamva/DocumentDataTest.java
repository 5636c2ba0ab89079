/*
 * Builds MrzData and AamvaLicenseData from the sample JSON files and checks their fields. Each
 * must survive its own byte form with identical bytes: toBytes through
 * ReaderDetailsFactory.create, and getSignature through ReaderInfoParser.parse. It also checks how
 * count fields, unknown objects and out-of-range or missing values are handled.
 */
package com.welrotec.docreader.aamva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.ReaderDetails;
import com.welrotec.docreader.ReaderDetailsFactory;
import com.welrotec.docreader.ReaderInfo;
import com.welrotec.docreader.ReaderInfoParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DocumentDataTest {

    private final JsonFactory factory = new JsonFactory();

    /**
     * Reads a file from the sample folder on the test classpath as UTF-8.
     */
    private static String sample(String name) throws Exception {
        try (InputStream in = DocumentDataTest.class.getResourceAsStream("/sample/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Midnight of the given day in the default time zone, the form the parsed dates are compared
     * with.
     */
    private static Date day(String yyyyMMdd) throws Exception {
        return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
    }

    @Test
    public void mrzSurvivesBytesRoundTrip() throws Exception {
        MrzData mrz = new MrzData(factory, sample("mrz.json"));
        ReaderDetails back = ReaderDetailsFactory.create(mrz.toBytes());
        // The same assertions run on the parsed object and on the one rebuilt from its bytes.
        for (ReaderDetails d : new ReaderDetails[] { mrz, back }) {
            assertEquals("P<UTOSTANDIN<<SAMPLE<PERSON<<<<<<<<<<<<<<<<<", d.getLine1());
            assertEquals("S123456780UTO8503219F3109144<<<<<<<<<<<<<<06", d.getLine2());
            assertEquals("", d.getLine3());
            assertEquals("S12345678", d.getDocumentNumber());
            assertEquals(day("19850321"), d.getDateOfBirth());
            assertEquals(day("20310914"), d.getExpiryDate());
        }
        assertEquals(mrz.getData(), back.getData());
        // Serialising the rebuilt object again must give the same bytes, so one round trip loses
        // nothing.
        assertArrayEquals(mrz.toBytes(), back.toBytes());
    }

    @Test
    public void mrzCheckDigitCountTrimsList() throws Exception {
        String json = sample("mrz.json");
        // Lowers the declared count from 4 to 2 while all four entries stay in the list.
        String trimmed = json.replace("\"CheckDigitDataListCount\": 4", "\"CheckDigitDataListCount\": 2");
        // Removes the entry with CheckDigitType 3 and everything after it up to the list's closing
        // bracket, leaving a list that really holds two entries.
        String shortList = trimmed.replaceAll("(?s),\\s*\\{\"CheckDigitType\": 3.*?\\n  \\]", "]");
        // Both edits must have changed the text; otherwise the comparison below would compare a
        // file with itself.
        assertFalse(trimmed.equals(json) || shortList.equals(trimmed));
        // Equal bytes show that the parser keeps only as many entries as the count says.
        assertArrayEquals(new MrzData(factory, shortList).toBytes(), new MrzData(factory, trimmed).toBytes());
    }

    @Test
    public void unknownNestedFieldsAreSkipped() throws Exception {
        // Inserts an unknown Firmware object holding its own nested text and array; unchanged
        // output shows the parser skips that object whole, inner names included.
        String mrz = sample("mrz.json").replaceFirst("\\{", "{\"Firmware\": {\"DocNumber\": \"X\", \"Ids\": [1]},");
        assertArrayEquals(new MrzData(factory, sample("mrz.json")).toBytes(), new MrzData(factory, mrz).toBytes());
        String lic = sample("aamva.json").replaceFirst("\\{", "{\"Firmware\": {\"LicenceNumber\": \"X\"},");
        assertArrayEquals(new AamvaLicenseData(factory, sample("aamva.json")).getSignature(),
                new AamvaLicenseData(factory, lic).getSignature());
    }

    @Test
    public void licenceSurvivesSignatureRoundTrip() throws Exception {
        AamvaLicenseData lic = new AamvaLicenseData(factory, sample("aamva.json"));
        ReaderInfo back = ReaderInfoParser.parse(lic.getSignature());
        for (ReaderInfo i : new ReaderInfo[] { lic, back }) {
            assertEquals("D1234567", i.getLicenseNumber());
            assertEquals("STANDIN, SAMPLE PERSON", i.getFullName());
            assertEquals(day("19850321"), i.getDateOfBirth());
            assertEquals(day("20210915"), i.getIssueDate());
            assertEquals(day("20310914"), i.getExpiryDate());
            assertEquals("900010000", i.getAddressPostalCode());
            assertEquals(165, i.getHeight().getValue());
            assertEquals(1, i.getHeight().getFormat());
            assertEquals(60, i.getWeight().getValue());
            assertEquals(3, i.getHairColor());
            assertEquals(2, i.getEyeColor());
            assertEquals(8, i.getVersion());
            assertEquals(3, i.getOptions().size());
            // Options keep their order: entry 1 is the DCS item with its descriptive name and
            // value.
            assertEquals("DCS", i.getOptions().get(1).getKey());
            assertEquals("Customer Family Name", i.getOptions().get(1).getName());
            assertEquals("STANDIN", i.getOptions().get(1).getValue());
        }
        assertArrayEquals(lic.getSignature(), back.getSignature());
    }

    @Test
    public void licenceMeasuresAndCodesAreChecked() throws Exception {
        // Minimal licence JSON with height format 7, a weight without a format, hair colour 12 and
        // a data item without a value.
        ReaderInfo lic = new AamvaLicenseData(factory, "{\"Height\":{\"Measurement\":180,\"Format\":7},"
                + "\"Weight\":{\"Measurement\":80},\"HairColour\":12,\"DataItems\":[{\"ID\":\"DAQ\"}]}");
        assertEquals(180, lic.getHeight().getValue());
        // The out-of-range height format falls to 0 while the measurement is kept; the weight
        // without a format gives null, and hair colour 12 gives 0.
        assertEquals(0, lic.getHeight().getFormat());
        assertNull(lic.getWeight());
        assertEquals(0, lic.getHairColor());
        // Missing text gives an empty string, and a missing date gives null.
        assertEquals("", lic.getOptions().get(0).getValue());
        assertEquals("", lic.getLicenseNumber());
        assertNull(lic.getDateOfBirth());
    }
}
