/*
 * Holds one driver licence record, built either by walking a JSON message with a Jackson streaming
 * parser or by reading back the compact binary form that getSignature produces, and exposes it
 * through ReaderInfo getters. The JSON constructor routes each top-level field name to a field,
 * hands dates to JsonDateParser, height and weight objects to Measure.parse and the DataItems
 * array to parseDataItems and parseDataItem, then replaces null strings with "" in applyDefaults.
 * getSignature writes every field with a DataOutputStream in a fixed order, and the byte-array
 * constructor must read them back in exactly that order. On both paths, hair and eye colour codes
 * outside their known ranges fall back to 0.
 */
package com.welrotec.docreader.aamva;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.welrotec.docreader.ReaderInfo;
import com.welrotec.docreader.core.JsonDateParser;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * Encapsulates AAMVA license information.
 */
public class AamvaLicenseData implements ReaderInfo {

    /**
     * Shared by the static nested classes and the static helpers, so it must stay static.
     */
    private static final Logger LOGGER = LogTag.getLogger(AamvaLicenseData.class);

    /**
     * Hair color type.
     */
    interface HairColor {

        /**
         * Bald (0).
         */
        int BALD = 0;

        /**
         * Black (1).
         */
        int BLACK = 1;

        /**
         * Blonde (2).
         */
        int BLONDE = 2;

        /**
         * Brown (3).
         */
        int BROWN = 3;

        /**
         * Gray (4).
         */
        int GRAY = 4;

        /**
         * Red (5).
         */
        int RED = 5;

        /**
         * Sandy (6).
         */
        int SANDY = 6;

        /**
         * White (7).
         */
        int WHITE = 7;

        /**
         * Unknown (8).
         */
        int UNKNOWN = 8;


    }


    /**
     * Data item.
     */
    private static class DataItem implements Option {

        /**
         * None of the three is ever null, because the constructor turns a null argument into "";
         * getSignature depends on this, since DataOutputStream.writeUTF throws
         * NullPointerException on null.
         */
        private final String itemId;
        private final String itemName;
        private final String itemValue;

        /**
         * parseDataItem passes null for any of ID, Name or Value that the JSON object lacks.
         */
        private DataItem(String id, String name, String value) {
            this.itemId = (id != null) ? id : "";
            this.itemName = (name != null) ? name : "";
            this.itemValue = (value != null) ? value : "";
        }

        /**
         * Holds the value read from the item's "ID" field.
         */
        @Override
        public String getKey() {
            return this.itemId;
        }

        /**
         * getSignature writes key, name and value in that order, which matches the id, name, value
         * reads in the byte constructor.
         */
        @Override
        public String getName() {
            return this.itemName;
        }

        @Override
        public String getValue() {
            return this.itemValue;
        }
    }

    /**
     * Measure information.
     */
    private static class Measure implements Dimensions {

        /**
         * The value is stored unchecked, while the format is limited to 0..4 by the constructor.
         */
        private final int value;
        private final int format;

        /**
         * Constructor.
         *
         * @param value  Value.
         * @param format Format.
         */
        Measure(int value, int format) {
            // Any format code outside 0 to 4 is logged and stored as 0, while the value is kept.
            // For example, Measure(180, 7) holds value 180 and format 0. This check runs for JSON
            // input and for the byte-array constructor alike.
            switch (format) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                default:
                    LOGGER.error(String.format("Invalid measure type/format %d", Integer.valueOf(format)));
                    format = 0;
                    break;
            }
            this.value = value;
            this.format = format;
        }

        /**
         * Parse JSON data to measure information.
         *
         * @param parser JSON data parser.
         * @return Measure information.
         */
        static Dimensions parse(JsonParser parser) {

            // The caller must already have advanced to the value token, so this must be the
            // measure's START_OBJECT. A failure here returns null instead of throwing, which
            // leaves height or weight absent.
            if (!parser.isExpectedStartObjectToken()) {
                LOGGER.error("Invalid JSON message format - missing measure start object token.");
                return null;
            }

            // null and -1 mark "not seen", so both Measurement and Format are required; a Format
            // of -1 in the data is therefore treated as missing.
            Integer measurement = null;
            int type = -1;

            try {

                // Consumes tokens up to and including this object's END_OBJECT, so the caller's
                // next nextToken lands on the following top-level field.
                while (parser.nextToken() != JsonToken.END_OBJECT) {

                    String field = parser.currentName();
                    parser.nextToken(); // Advance;

                    if ("Measurement".equals(field)) {
                        // Jackson's getValueAsInt returns 0 for a value it cannot convert, so a
                        // non-numeric Measurement becomes 0 rather than an error.
                        measurement = parser.getValueAsInt();
                    } else if ("Format".equals(field)) {
                        type = parser.getValueAsInt();
                    } else {
                        LOGGER.warn(String.format("Invalid JSON measure format - unexpected field '%s'", field));
                    }
                }

            } catch (IOException e) {
                LOGGER.error("Invalid JSON measure format", e);
                return null;
            }
            // For example, {"Measurement": 70} with no Format leaves type at -1 and yields null.
            if ((measurement == null) || (type == -1)) {
                LOGGER.error(String.format("Invalid JSON measure data V:%s, T:%d",
                        (measurement == null) ? "null" : measurement.toString(), Integer.valueOf(type)));
                return null;
            }

            return new Measure(measurement.intValue(), type);
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public int getFormat() {
            return this.format;
        }
    }

    /**
     * Filled only during construction, by parseDataItems or by the byte-array constructor;
     * getOptions hands out a read-only view.
     */
    private final List<Option> dataItems = new ArrayList<Option>();
    private String licenceNumber;
    private String fullName;
    private String surname;
    private String forename;
    private String middleName;
    private String nameSuffix;
    private String givenNames;
    private String sex;
    private String shortSex;
    private Date dateOfBirth;
    private Date issueDate;
    private Date expiryDate;
    private String addressStreet;
    private String addressCity;
    private String addressState;
    private String addressPostalCode;
    private String addressCountry;
    private Dimensions height;
    private Dimensions weight;
    /**
     * Both colour codes keep the int default 0 when the JSON lacks the field; every assigned value
     * goes through parseHairColour or parseEyeColour.
     */
    private int hairColour;
    private int eyeColour;
    private String fileType;
    private String iin;
    private String issuerName;
    /**
     * Both versions stay 0 when the JSON omits them.
     */
    private int version;
    private int jurisdictionVersion;

    /**
     * Initialize the object with field data.
     *
     * @param factory JSON parser factory.
     * @param aamvaData AAMVA data in JSON format.
     * @throws DocReaderException if invalid data message.
     */
    AamvaLicenseData(JsonFactory factory, String aamvaData) throws DocReaderException {

        // Turns any IOException from creating, reading or closing the parser into a
        // DocReaderException.
        try {

            try (JsonParser parser = factory.createParser(aamvaData)) {

                // Used only for the consistency check after the loop, so DataItemCount may come
                // before or after DataItems.
                int dataItemCount = 0;

                // Skip to message start object.
                parser.nextToken();

                // The first nextToken must land on START_OBJECT; empty or non-object input fails
                // here.
                if (!parser.isExpectedStartObjectToken()) {
                    // Invalid AAMVA data.
                    LOGGER.error("Invalid MRZ format - missing start object token.");
                    throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                }

                // Extract fields.
                while (parser.nextToken() != JsonToken.END_OBJECT) {

                    String field = parser.currentName();
                    // Moves from the FIELD_NAME token to its value, which every branch below
                    // reads.
                    parser.nextToken(); // Advance;

                    if ("LicenceNumber".equals(field)) {
                        this.licenceNumber = parser.getValueAsString();
                    } else if ("FullName".equals(field)) {
                        this.fullName = parser.getValueAsString();
                    } else if ("Surname".equals(field)) {
                        this.surname = parser.getValueAsString();
                    } else if ("Forename".equals(field)) {
                        this.forename = parser.getValueAsString();
                    } else if ("MiddleName".equals(field)) {
                        this.middleName = parser.getValueAsString();
                    } else if ("NameSuffix".equals(field)) {
                        this.nameSuffix = parser.getValueAsString();
                    } else if ("GivenNames".equals(field)) {
                        this.givenNames = parser.getValueAsString();
                    } else if ("Sex".equals(field)) {
                        this.sex = parser.getValueAsString();
                    } else if ("ShortSex".equals(field)) {
                        this.shortSex = parser.getValueAsString();
                    } else if ("DateOfBirth".equals(field)) {
                        this.dateOfBirth = JsonDateParser.parseDate(parser);
                    } else if ("IssueDate".equals(field)) {
                        this.issueDate = JsonDateParser.parseDate(parser);
                    } else if ("ExpiryDate".equals(field)) {
                        this.expiryDate = JsonDateParser.parseDate(parser);
                    } else if ("AddressStreet".equals(field)) {
                        this.addressStreet = parser.getValueAsString();
                    } else if ("AddressCity".equals(field)) {
                        this.addressCity = parser.getValueAsString();
                    } else if ("AddressState".equals(field)) {
                        this.addressState = parser.getValueAsString();
                    } else if ("AddressPostalCode".equals(field)) {
                        this.addressPostalCode = parser.getValueAsString();
                    } else if ("AddressCountry".equals(field)) {
                        this.addressCountry = parser.getValueAsString();
                    } else if ("Height".equals(field)) {
                        // Measure.parse returns null on bad data, leaving height unset instead of
                        // failing the whole message.
                        this.height = Measure.parse(parser);
                    } else if ("Weight".equals(field)) {
                        this.weight = Measure.parse(parser);
                    } else if ("HairColour".equals(field)) {
                        // An unknown code, such as 12, is logged and stored as 0.
                        this.hairColour = parseHairColour(parser.getValueAsInt());
                    } else if ("EyeColour".equals(field)) {
                        this.eyeColour = parseEyeColour(parser.getValueAsInt());
                    } else if ("FileType".equals(field)) {
                        this.fileType = parser.getValueAsString();
                    } else if ("IIN".equals(field)) {
                        this.iin = parser.getValueAsString();
                    } else if ("IssuerName".equals(field)) {
                        this.issuerName = parser.getValueAsString();
                    } else if ("Version".equals(field)) {
                        this.version = parser.getValueAsInt();
                    } else if ("JurisdicationVersion".equals(field)) {
                        this.jurisdictionVersion = parser.getValueAsInt();
                    } else if ("DataItemCount".equals(field)) {
                        dataItemCount = parser.getValueAsInt();
                    } else if ("DataItems".equals(field)) {
                        // Items are appended, so a second DataItems field would add to the first
                        // list rather than replace it.
                        parseDataItems(parser);
                    } else {
                        // Ignore
                        LOGGER.warn(String.format("Unexpected field '%s' in AAMVA data", field));
                        // skipChildren steps over a nested object or array of an unknown field so
                        // the loop stays aligned; for a scalar value it does nothing.
                        parser.skipChildren();
                    }
                }

                // A mismatch is only logged. For example, DataItemCount 3 with two parsed items
                // logs "3/2" and construction still succeeds. A missing DataItemCount compares as
                // 0.
                if (dataItemCount != this.dataItems.size()) {
                    LOGGER.warn(String.format("Invalid data items list count %d/%d in AAMVA data",
                        Integer.valueOf(dataItemCount), Integer.valueOf(this.dataItems.size())));
                }

            }

        } catch (IOException e) {
            LOGGER.error("Invalid AAMVA message format", e);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        // Runs only after a successful parse. The byte-array constructor does not need it, because
        // readUTF never returns null.
        applyDefaults();
    }

    /**
     * Initialize the object with serialized field data.
     *
     * @param signature Serialized data.
     * @throws DocReaderException if message deserialization error.
     */
    public AamvaLicenseData(byte[] signature) throws DocReaderException {

        // Null and empty input raise standard runtime exceptions, while truncated or malformed
        // bytes raise DocReaderException below.
        if (signature == null) {
            throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        }
        if (signature.length == 0) {
            throw new IllegalArgumentException(Messages.lookup("ERR_INV_ARG"));
        }

        // Reads an in-memory array, so there is no resource to close.
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(signature);
        DataInputStream objectIn = new DataInputStream(byteInputStream);

        try {

            // Each read must match getSignature's write order field for field; reordering either
            // side breaks every stored signature.
            this.licenceNumber = objectIn.readUTF();
            this.fullName = objectIn.readUTF();
            this.surname = objectIn.readUTF();
            this.forename = objectIn.readUTF();
            this.middleName = objectIn.readUTF();
            this.nameSuffix = objectIn.readUTF();
            this.givenNames = objectIn.readUTF();
            this.sex = objectIn.readUTF();
            this.shortSex = objectIn.readUTF();
            // Each optional date is a presence flag, followed by epoch milliseconds only when the
            // flag is true.
            boolean hasDate = objectIn.readBoolean();
            this.dateOfBirth = (hasDate) ? new Date(objectIn.readLong()) : null;
            hasDate = objectIn.readBoolean();
            this.issueDate = (hasDate) ? new Date(objectIn.readLong()) : null;
            hasDate = objectIn.readBoolean();
            this.expiryDate = (hasDate) ? new Date(objectIn.readLong()) : null;
            this.addressStreet = objectIn.readUTF();
            this.addressCity = objectIn.readUTF();
            this.addressState = objectIn.readUTF();
            this.addressPostalCode = objectIn.readUTF();
            this.addressCountry = objectIn.readUTF();
            boolean hasDimensions = objectIn.readBoolean();
            // Java evaluates arguments left to right, so the first readInt is the value and the
            // second is the format, matching getSignature's writes. Measure's constructor
            // re-checks the format.
            this.height = (hasDimensions) ? new Measure(objectIn.readInt(), objectIn.readInt()) : null;
            hasDimensions = objectIn.readBoolean();
            this.weight = (hasDimensions) ? new Measure(objectIn.readInt(), objectIn.readInt()) : null;
            // Colour codes are checked again here, so bytes with an unknown code load as 0.
            this.hairColour = parseHairColour(objectIn.readInt());
            this.eyeColour = parseEyeColour(objectIn.readInt());
            this.fileType = objectIn.readUTF();
            this.iin = objectIn.readUTF();
            this.issuerName = objectIn.readUTF();
            this.version = objectIn.readInt();
            this.jurisdictionVersion = objectIn.readInt();

            // The count precedes one id/name/value triple per item. A count larger than the data
            // ends in EOFException, which surfaces as DocReaderException.
            int dataItemsCount = objectIn.readInt();
            for (int i = 0; i < dataItemsCount; i++) {
                String id = objectIn.readUTF();
                String name = objectIn.readUTF();
                String value = objectIn.readUTF();

                this.dataItems.add(new DataItem(id, name, value));
            }

        } catch (IOException e) {
            throw new DocReaderException(Messages.describeError("ERR_DESERIALIZING", e, "AAMVA"));
        }
    }

    /**
     * Verify that eye color field id is a known value and assign defaults otherwise.
     *
     * @param field Eye color field id.
     * @return Eye color field id.
     */
    private static int parseEyeColour(int field) {

        // Accepts the ten codes 0 through 9. For example, 12 is logged and becomes 0.
        switch (field) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            default:
                LOGGER.error(String.format("Invalid eye color %d", Integer.valueOf(field)));
                field = 0;
        }

        return field;
    }

    /**
     * Parse JSON data to data item information.
     *
     * @param parser JSON data parser.
     * @return Data item.
     * @throws DocReaderException if invalid data message.
     */
    private static Option parseDataItem(JsonParser parser) throws DocReaderException {

        // Unlike Measure.parse, a non-object array element aborts the whole message with an
        // exception.
        if (!parser.isExpectedStartObjectToken()) {
            LOGGER.error("Invalid AAMVA format - missing data item start object token.");
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        // Fields absent from the item stay null and become "" in DataItem's constructor.
        String id = null;
        String name = null;
        String value = null;

        try {

            while (parser.nextToken() != JsonToken.END_OBJECT) {

                String field = parser.currentName();
                parser.nextToken(); // Advance;

                if ("ID".equals(field)) {
                    id = parser.getValueAsString();
                } else if ("Name".equals(field)) {
                    name = parser.getValueAsString();
                } else if ("Value".equals(field)) {
                    value = parser.getValueAsString();
                } else {
                    LOGGER.warn(String.format("Invalid AAMVA format - unexpected data item field '%s'", field));
                }
            }

        } catch (IOException e) {
            LOGGER.error("Invalid AAMVA format", e);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        return new DataItem(id, name, value);
    }

    /**
     * Verify that hair color field id is known value and assign defaults otherwise.
     *
     * @param field Hair color field id.
     * @return Hair color field id.
     */
    private static int parseHairColour(int field) {

        // Accepts the nine HairColor codes 0 through 8; anything else, such as 9, is logged and
        // becomes BALD (0).
        switch (field) {
            case HairColor.BALD:
            case HairColor.BLACK:
            case HairColor.BLONDE:
            case HairColor.BROWN:
            case HairColor.GRAY:
            case HairColor.RED:
            case HairColor.SANDY:
            case HairColor.WHITE:
            case HairColor.UNKNOWN:
                break;
            default:
                LOGGER.error(String.format("Invalid hair color %d", Integer.valueOf(field)));
                field = HairColor.BALD;
        }

        return field;
    }

    /**
     * Parse JSON data to data items information.
     *
     * @param parser JSON data parser.
     * @throws DocReaderException if invalid data message.
     */
    private void parseDataItems(JsonParser parser) throws DocReaderException {

        // DataItems must be a JSON array; any other value type rejects the message.
        if (!parser.isExpectedStartArrayToken()) {
            LOGGER.error("Invalid AAMVA format - missing data items start array token.");
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        try {

            // Each nextToken moves onto the next element's START_OBJECT, and parseDataItem
            // consumes through its END_OBJECT. An empty array exits at once.
            while (parser.nextToken() != JsonToken.END_ARRAY) {

                Option item = parseDataItem(parser);
                this.dataItems.add(item);
            }

        } catch (IOException e) {
            LOGGER.error("Invalid AAMVA format", e);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
    }

    /**
     * Initialize missing fields with default values.
     */
    private void applyDefaults() {

        // Makes every string field non-null for the getters and for writeUTF in getSignature.
        // Dates and measures may stay null; getSignature marks them with presence flags.
        if (this.licenceNumber == null) {
            this.licenceNumber = "";
        }
        if (this.fullName == null) {
            this.fullName = "";
        }
        if (this.surname == null) {
            this.surname = "";
        }
        if (this.forename == null) {
            this.forename = "";
        }
        if (this.middleName == null) {
            this.middleName = "";
        }
        if (this.nameSuffix == null) {
            this.nameSuffix = "";
        }
        if (this.givenNames == null) {
            this.givenNames = "";
        }
        if (this.sex == null) {
            this.sex = "";
        }
        if (this.shortSex == null) {
            this.shortSex = "";
        }
        if (this.addressStreet == null) {
            this.addressStreet = "";
        }
        if (this.addressCity == null) {
            this.addressCity = "";
        }
        if (this.addressState == null) {
            this.addressState = "";
        }
        if (this.addressPostalCode == null) {
            this.addressPostalCode = "";
        }
        if (this.addressCountry == null) {
            this.addressCountry = "";
        }
        if (this.fileType == null) {
            this.fileType = "";
        }
        if (this.iin == null) {
            this.iin = "";
        }
        if (this.issuerName == null) {
            this.issuerName = "";
        }
    }

    @Override
    public String getLicenseNumber() {
        // Never null after either constructor; absent values read as "".
        return this.licenceNumber;
    }

    @Override
    public String getFullName() {
        return this.fullName;
    }

    @Override
    public String getSex() {
        return this.sex;
    }

    @Override
    public Date getDateOfBirth() {
        // Null when the source had no usable date; the same holds for the other two dates.
        return this.dateOfBirth;
    }

    @Override
    public Date getExpiryDate() {
        return this.expiryDate;
    }

    @Override
    public Date getIssueDate() {
        return this.issueDate;
    }

    @Override
    public String getAddressStreet() {
        return this.addressStreet;
    }

    @Override
    public String getAddressCity() {
        return this.addressCity;
    }

    @Override
    public String getAddressState() {
        return this.addressState;
    }

    @Override
    public String getAddressPostalCode() {
        return this.addressPostalCode;
    }

    @Override
    public String getAddressCountry() {
        return this.addressCountry;
    }

    @Override
    public Dimensions getHeight() {
        // Null when the field was absent or Measure.parse rejected it.
        return this.height;
    }

    @Override
    public Dimensions getWeight() {
        return this.weight;
    }

    @Override
    public int getHairColor() {
        return this.hairColour;
    }

    @Override
    public int getEyeColor() {
        return this.eyeColour;
    }

    @Override
    public String getFileType() {
        return this.fileType;
    }

    @Override
    public String getIin() {
        return this.iin;
    }

    @Override
    public String getIssuerName() {
        return this.issuerName;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public int getJurisdictionVersion() {
        return this.jurisdictionVersion;
    }

    @Override
    public List<Option> getOptions() {
        // The view throws UnsupportedOperationException on modification, so callers cannot change
        // the stored items.
        return Collections.unmodifiableList(this.dataItems);
    }

    @Override
    public byte[] getSignature() throws DocReaderException {

        // The layout is strings as writeUTF records, dates and measures behind boolean presence
        // flags, ints in fixed width, then the counted item triples.
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

        DataOutputStream objectOut = new DataOutputStream(byteOutputStream);
        try {

            // writeUTF writes a two-byte length and modified UTF-8 bytes; a string whose encoding
            // exceeds 65535 bytes throws UTFDataFormatException, which is reported as
            // DocReaderException.
            objectOut.writeUTF(this.licenceNumber);
            objectOut.writeUTF(this.fullName);
            objectOut.writeUTF(this.surname);
            objectOut.writeUTF(this.forename);
            objectOut.writeUTF(this.middleName);
            objectOut.writeUTF(this.nameSuffix);
            objectOut.writeUTF(this.givenNames);
            objectOut.writeUTF(this.sex);
            objectOut.writeUTF(this.shortSex);
            // The flag is always written, and the long only when the date is present, mirroring
            // the reader's check.
            objectOut.writeBoolean(this.dateOfBirth != null);
            if (this.dateOfBirth != null) {
                objectOut.writeLong(this.dateOfBirth.getTime());
            }
            objectOut.writeBoolean(this.issueDate != null);
            if (this.issueDate != null) {
                objectOut.writeLong(this.issueDate.getTime());
            }
            objectOut.writeBoolean(this.expiryDate != null);
            if (this.expiryDate != null) {
                objectOut.writeLong(this.expiryDate.getTime());
            }
            objectOut.writeUTF(this.addressStreet);
            objectOut.writeUTF(this.addressCity);
            objectOut.writeUTF(this.addressState);
            objectOut.writeUTF(this.addressPostalCode);
            objectOut.writeUTF(this.addressCountry);
            // Value is written before format, the order the byte-array constructor's two readInt
            // calls expect.
            objectOut.writeBoolean(this.height != null);
            if (this.height != null) {
                objectOut.writeInt(this.height.getValue());
                objectOut.writeInt(this.height.getFormat());
            }
            objectOut.writeBoolean(this.weight != null);
            if (this.weight != null) {
                objectOut.writeInt(this.weight.getValue());
                objectOut.writeInt(this.weight.getFormat());
            }
            objectOut.writeInt(this.hairColour);
            objectOut.writeInt(this.eyeColour);
            objectOut.writeUTF(this.fileType);
            objectOut.writeUTF(this.iin);
            objectOut.writeUTF(this.issuerName);
            objectOut.writeInt(this.version);
            objectOut.writeInt(this.jurisdictionVersion);

            // The size is written first so the reader knows how many triples follow.
            objectOut.writeInt(this.dataItems.size());
            for (Option item : this.dataItems) {
                // Key, name and value must not be null here; every DataItem supplies non-null
                // strings.
                objectOut.writeUTF(item.getKey());
                objectOut.writeUTF(item.getName());
                objectOut.writeUTF(item.getValue());
            }

            // Closing flushes the DataOutputStream; closing the ByteArrayOutputStream underneath
            // has no effect on its contents.
            objectOut.close();

        } catch (IOException e) {
            throw new DocReaderException(Messages.describeError("ERR_SERIALIZING", e, "AAMVA"));
        }

        // Returns a new copy of the buffer, so each call yields an independent array.
        return byteOutputStream.toByteArray();
    }


}
