/*
 * Holds the fields of one MRZ read, filled either from a JSON object sent by the reader or from
 * the binary form that toBytes produces, and exposes some of them through ReaderDetails. The JSON
 * constructor walks the object field by field and hands the CheckDigitDataList array to
 * parseCheckDigits, which calls parseCheckDigit once per element. It then trims that list to
 * CheckDigitDataListCount and replaces null strings with empty ones. toBytes and the byte-array
 * constructor must write and read the same fields in the same order, so a change to one needs the
 * matching change in the other.
 */
package com.welrotec.docreader.aamva;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.ReaderDetails;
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
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * Representation of MRZ data on reader.
 */
public class MrzData implements ReaderDetails {

    /**
     * Static because the static parseCheckDigit logs through it as well as the constructors.
     */
    private static final Logger log = LogTag.getLogger(MrzData.class);

    /**
     * Empty rather than null once either constructor finishes: the JSON path calls
     * replaceNullsWithEmpty, and readUTF never returns null.
     */
    private String data;
    private int lineCount;
    private String line1;
    private String line2;
    private String line3;
    private String docId;
    private String docType;
    private String surname;
    private String forename;
    private String secondName;
    private String forenames;
    /**
     * May stay null when DateOfBirth is absent, since replaceNullsWithEmpty only covers strings;
     * toBytes writes a presence flag so a null date survives serialisation.
     */
    private Date dateOfBirth;
    private Date expiryDate;
    private String issuingState;
    private String nationality;
    private String docNumber;
    private String sex;
    private String shortSex;
    private String optionalData1;
    private String optionalData2;
    /**
     * Filled in JSON order by parseCheckDigits and possibly trimmed afterwards to
     * CheckDigitDataListCount; final, so the list object itself is never replaced.
     */
    private final List<CheckDigitData> checkDigits = new ArrayList<>();
    private int codelineValidationResult;
    private boolean mrzOnRearSide;
    private boolean expiredDocumentFlag;
    private int imageSource;

    /**
     * Packet check digit data.
     */
    public static class CheckDigitData {

        /**
         * All six fields are final and set only by the private constructor, so instances come only
         * from parseCheckDigit or the byte-array constructor and never change afterwards.
         */
        private final int type;

        private final int codelineNumber;

        private final int codelinePos;

        private final String valueExpected;

        private final String valueRead;

        private final int result;

        /**
         * Construct from fields.
         *
         * @param type the check digit type
         * @param codelineNumber codelineNumber
         * @param codelinePos codelinePos
         * @param result result
         * @param valueExpected valueExpected
         * @param valueRead valueRead
         */
        private CheckDigitData(int type, int codelineNumber, int codelinePos, int result, String valueExpected,
                String valueRead) {
            super();
            this.type = type;
            this.codelineNumber = codelineNumber;
            this.codelinePos = codelinePos;
            // Null strings become empty here because toBytes passes these values to
            // DataOutputStream.writeUTF, which throws NullPointerException on null;
            // parseCheckDigit yields null when ValueExpected or ValueRead is a JSON null.
            this.valueExpected = valueExpected != null ? valueExpected : "";
            this.valueRead = valueRead != null ? valueRead : "";
            this.result = result;
        }

        /**
         * Get check digit type.
         *
         * @return the type
         */
        public int getType() {
            return type;
        }

        /**
         * Get codeline number.
         *
         * @return the codelineNumber
         */
        public int getCodelineNumber() {
            return codelineNumber;
        }

        /**
         * Get codeline pos.
         *
         * @return the codelinePos
         */
        public int getCodelinePos() {
            return codelinePos;
        }

        /**
         * Get value expected.
         *
         * @return valueExpected the valueExpected
         */
        public String getValueExpected() {
            return valueExpected;
        }

        /**
         * Get value read.
         *
         * @return the valueRead
         */
        public String getValueRead() {
            return valueRead;
        }

        /**
         * Get the result.
         *
         * @return the result
         */
        public int getResult() {
            return result;
        }

    }

    /**
     * Construct from JSON string.
     *
     * @param factory the JSON factory to use (must not be {@code null})
     * @param mrzData the JSON MRZ data (must not be {@code null})
     * @throws DocReaderException if the string is not valid MRZ data
     */
    MrzData(JsonFactory factory, String mrzData) throws DocReaderException {
        // Try-with-resources closes the parser on every path, including the DocReaderExceptions
        // thrown inside the loop.
        try (com.fasterxml.jackson.core.JsonParser parser = factory.createParser(mrzData)) {
            // Move to first token
            parser.nextToken();
            // Only a JSON object is accepted at the top level; an array or scalar fails here
            // before any field is read.
            if (!parser.isExpectedStartObjectToken()) {
                log.error("Invalid MRZ format - missing start object token.");
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }
            // Iterate through fields
            int checkDigitCount = 0;
            // Each pass starts on a field name, then advances to its value so the branch below can
            // read it; the loop ends at the object's closing brace.
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();
                // Matching is exact and case-sensitive, and a field repeated in the JSON keeps its
                // last value.
                if ("Data".equals(fieldName)) { //$NON-NLS-1$
                    data = parser.getValueAsString();
                } else if ("LineCount".equals(fieldName)) { //$NON-NLS-1$
                    lineCount = parser.getValueAsInt();
                } else if ("Line1".equals(fieldName)) { //$NON-NLS-1$
                    line1 = parser.getValueAsString();
                } else if ("Line2".equals(fieldName)) { //$NON-NLS-1$
                    line2 = parser.getValueAsString();
                } else if ("Line3".equals(fieldName)) { //$NON-NLS-1$
                    line3 = parser.getValueAsString();
                } else if ("DocId".equals(fieldName)) { //$NON-NLS-1$
                    docId = parser.getValueAsString();
                } else if ("DocType".equals(fieldName)) { //$NON-NLS-1$
                    docType = parser.getValueAsString();
                } else if ("Surname".equals(fieldName)) { //$NON-NLS-1$
                    surname = parser.getValueAsString();
                } else if ("Forename".equals(fieldName)) { //$NON-NLS-1$
                    forename = parser.getValueAsString();
                } else if ("SecondName".equals(fieldName)) { //$NON-NLS-1$
                    secondName = parser.getValueAsString();
                } else if ("Forenames".equals(fieldName)) { //$NON-NLS-1$
                    forenames = parser.getValueAsString();
                } else if ("DateOfBirth".equals(fieldName)) { //$NON-NLS-1$
                    // Unlike the string fields, dates are not defaulted after parsing, so
                    // DateOfBirth and ExpiryDate may remain null.
                    dateOfBirth = JsonDateParser.parseDate(parser);
                } else if ("ExpiryDate".equals(fieldName)) { //$NON-NLS-1$
                    expiryDate = JsonDateParser.parseDate(parser);
                } else if ("IssuingState".equals(fieldName)) { //$NON-NLS-1$
                    issuingState = parser.getValueAsString();
                } else if ("Nationality".equals(fieldName)) { //$NON-NLS-1$
                    nationality = parser.getValueAsString();
                } else if ("DocNumber".equals(fieldName)) { //$NON-NLS-1$
                    docNumber = parser.getValueAsString();
                } else if ("Sex".equals(fieldName)) { //$NON-NLS-1$
                    sex = parser.getValueAsString();
                } else if ("ShortSex".equals(fieldName)) { //$NON-NLS-1$
                    shortSex = parser.getValueAsString();
                } else if ("OptionalData1".equals(fieldName)) { //$NON-NLS-1$
                    optionalData1 = parser.getValueAsString();
                } else if ("OptionalData2".equals(fieldName)) { //$NON-NLS-1$
                    optionalData2 = parser.getValueAsString();
                } else if ("CheckDigitDataList".equals(fieldName)) { //$NON-NLS-1$
                    // Entries are appended to checkDigits, so if CheckDigitDataList appears twice,
                    // the entries of both arrays accumulate before the count is applied.
                    parseCheckDigits(parser);
                } else if ("CheckDigitDataListCount".equals(fieldName)) { //$NON-NLS-1$
                    // Only recorded here and applied after the loop, so the count works whether it
                    // comes before or after the list in the JSON.
                    checkDigitCount = parser.getValueAsInt();
                } else if ("CodelineValidationResult".equals(fieldName)) { //$NON-NLS-1$
                    codelineValidationResult = parser.getValueAsInt();
                } else if ("MrzOnRearSide".equals(fieldName)) { //$NON-NLS-1$
                    mrzOnRearSide = parser.getValueAsBoolean();
                } else if ("ExpiredDocumentFlag".equals(fieldName)) { //$NON-NLS-1$
                    expiredDocumentFlag = parser.getValueAsBoolean();
                } else if ("ImageSource".equals(fieldName)) { //$NON-NLS-1$
                    imageSource = parser.getValueAsInt();
                } else {
                    log.warn(String.format("Unexpected field '%s' in MRZ data", fieldName));
                    // skipChildren steps over a nested object or array so the next nextToken lands
                    // on the following field name; for a scalar value it does nothing.
                    parser.skipChildren();
                }
            }
            // Adjust the check digit list if necessary
            if (checkDigitCount > 0) {
                // A count of zero, or no count at all, leaves the list untouched; a count larger
                // than the number of parsed entries is only logged, and the list is kept whole.
                if (checkDigitCount > checkDigits.size()) {
                    log.warn(String.format("Invalid check digit list count %d in MRZ data", checkDigitCount));
                } else {
                    // Drops surplus entries from the end: five parsed entries with a count of 3
                    // lose the fourth and fifth, leaving the first three in JSON order.
                    while (checkDigits.size() > checkDigitCount) {
                        checkDigits.remove(checkDigits.size() - 1);
                    }
                }
            }
        } catch (IOException ioe) {
            // Jackson reports syntax errors and read failures as IOExceptions, so malformed JSON
            // ends as the same message as a missing start object; the cause is logged, not
            // attached.
            log.error("Invalid MRZ message format", ioe);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT")); //$NON-NLS-1$
        }
        // Ensure missing values are set to "" rather than null
        replaceNullsWithEmpty();
    }

    /**
     * Construct from data from {@link #toBytes()}.
     *
     * @param mrzBytes the binary serialisation
     * @throws DocReaderException if the bytes are not valid MRZ data
     */
    public MrzData(byte[] mrzBytes) throws DocReaderException {
        // Null and empty input are rejected with unchecked exceptions before reading, whereas
        // input that is present but too short fails in the reads below as a DocReaderException.
        if (mrzBytes == null) {
            throw new NullPointerException(Messages.lookup("ERR_NULL_ARG")); //$NON-NLS-1$
        }
        if (mrzBytes.length == 0) {
            throw new IllegalArgumentException(Messages.lookup("ERR_INV_ARG")); //$NON-NLS-1$
        }
        ByteArrayInputStream in = new ByteArrayInputStream(mrzBytes);
        DataInputStream dataIn = new DataInputStream(in);
        try {
            // Reads fields in exactly the order toBytes writes them; readUTF expects a two-byte
            // length prefix followed by modified UTF-8, and running out of bytes raises
            // EOFException, an IOException.
            data = dataIn.readUTF();
            lineCount = dataIn.readInt();
            line1 = dataIn.readUTF();
            line2 = dataIn.readUTF();
            line3 = dataIn.readUTF();
            docId = dataIn.readUTF();
            docType = dataIn.readUTF();
            surname = dataIn.readUTF();
            forename = dataIn.readUTF();
            secondName = dataIn.readUTF();
            forenames = dataIn.readUTF();
            // A false flag means the date was null when written, and no long follows it.
            dateOfBirth = dataIn.readBoolean() ? new Date(dataIn.readLong()) : null;
            expiryDate = dataIn.readBoolean() ? new Date(dataIn.readLong()) : null;
            issuingState = dataIn.readUTF();
            nationality = dataIn.readUTF();
            docNumber = dataIn.readUTF();
            sex = dataIn.readUTF();
            shortSex = dataIn.readUTF();
            optionalData1 = dataIn.readUTF();
            optionalData2 = dataIn.readUTF();
            codelineValidationResult = dataIn.readInt();
            mrzOnRearSide = dataIn.readBoolean();
            expiredDocumentFlag = dataIn.readBoolean();
            imageSource = dataIn.readInt();
            // A negative count makes the loop run zero times; bytes left over after the last entry
            // are not checked.
            int checkDigitCount = dataIn.readInt();
            for (int i = 0; i < checkDigitCount; ++i) {
                int type = dataIn.readInt();
                int codelineNumber = dataIn.readInt();
                int codelinePos = dataIn.readInt();
                String valueExpected = dataIn.readUTF();
                String valueRead = dataIn.readUTF();
                int result = dataIn.readInt();
                checkDigits.add(new CheckDigitData(type, codelineNumber, codelinePos, result, valueExpected, valueRead));
            }
        } catch (IOException e) {
            // The message is built by Messages from the key, the IOException and the label "MRZ".
            throw new DocReaderException(Messages.describeError("ERR_DESERIALIZING", e, "MRZ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * Parse a check digit data element.
     *
     * @param parser the JSON parser (must be positioned at the start object token)
     * @return the instance
     * @throws DocReaderException if the element is not valid
     */
    private static CheckDigitData parseCheckDigit(com.fasterxml.jackson.core.JsonParser parser) throws DocReaderException {
        // Ensure the parser is at an object token
        if (!parser.isExpectedStartObjectToken()) {
            // The caller must already have advanced onto the element; anything other than an
            // object here, such as a number inside the array, aborts the whole parse.
            log.error("Invalid MRZ format - missing check digit start object token.");
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
        // Default initialise the numeric fields to zero
        int type = 0;
        // Numeric fields missing from the element stay zero; getValueAsInt(0) also yields zero for
        // a value that cannot be read as an int.
        int codelineNumber = 0;
        int codelinePos = 0;
        int result = 0;
        // Default initialise the string fields to empty
        String valueExpected = "";
        // These defaults hold only when the field is missing; a JSON null sets them to null, which
        // the CheckDigitData constructor turns back into empty.
        String valueRead = "";

        try {
            // Iterate through the fields
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();
                if ("CheckDigitType".equals(fieldName)) { //$NON-NLS-1$
                    type = parser.getValueAsInt(0);
                } else if ("CodelineNumber".equals(fieldName)) { //$NON-NLS-1$
                    codelineNumber = parser.getValueAsInt(0);
                } else if ("CodelinePos".equals(fieldName)) { //$NON-NLS-1$
                    codelinePos = parser.getValueAsInt(0);
                } else if ("ValueExpected".equals(fieldName)) { //$NON-NLS-1$
                    valueExpected = parser.getValueAsString();
                } else if ("ValueRead".equals(fieldName)) { //$NON-NLS-1$
                    valueRead = parser.getValueAsString();
                } else if ("Result".equals(fieldName)) { //$NON-NLS-1$
                    result = parser.getValueAsInt(0);
                } else {
                    log.warn(String.format("Invalid MRZ format - unexpected check digit field '%s'", fieldName));
                }
            }
        } catch (IOException ioe) {
            log.error("Invalid MRZ format", ioe);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT")); //$NON-NLS-1$
        }

        // Construct an instance from the parsed fields
        return new CheckDigitData(type, codelineNumber, codelinePos, result, valueExpected, valueRead);
    }

    /**
     * Parse a check digit data array.
     *
     * @param parser the JSON parser (must be positioned at the array start token)
     * @throws DocReaderException if the list is not valid
     */
    private void parseCheckDigits(com.fasterxml.jackson.core.JsonParser parser) throws DocReaderException {

        // Ensure the parser is at an array token
        if (!parser.isExpectedStartArrayToken()) {
            // Called with the parser on the value of CheckDigitDataList, so a non-array value such
            // as null fails here.
            log.error("Invalid MRZ format - missing check digits start array token.");
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        // Iterate through the elements
        try {
            // Each nextToken lands on an element's start object or on the closing bracket.
            // parseCheckDigit returns with the parser on that element's end object, so the next
            // pass steps to the following element. An empty array adds nothing.
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
                CheckDigitData e = parseCheckDigit(parser);
                checkDigits.add(e);
            }
        } catch (IOException ioe) {
            log.error("Invalid MRZ format", ioe);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT")); //$NON-NLS-1$
        }
    }

    /**
     * Replacing any null string with an empty string.
     */
    private void replaceNullsWithEmpty() {
        // Needed because toBytes hands each of these strings to writeUTF, which throws on null.
        // Only the JSON constructor calls it, since readUTF never yields null. Dates are left
        // null, and ints and booleans already default to zero or false.
        if (data == null) {
            data = ""; //$NON-NLS-1$
        }
        if (line1 == null) {
            line1 = ""; //$NON-NLS-1$
        }
        if (line2 == null) {
            line2 = ""; //$NON-NLS-1$
        }
        if (line3 == null) {
            line3 = ""; //$NON-NLS-1$
        }
        if (docId == null) {
            docId = ""; //$NON-NLS-1$
        }
        if (docType == null) {
            docType = ""; //$NON-NLS-1$
        }
        if (surname == null) {
            surname = ""; //$NON-NLS-1$
        }
        if (forename == null) {
            forename = ""; //$NON-NLS-1$
        }
        if (secondName == null) {
            secondName = ""; //$NON-NLS-1$
        }
        if (forenames == null) {
            forenames = ""; //$NON-NLS-1$
        }
        if (issuingState == null) {
            issuingState = ""; //$NON-NLS-1$
        }
        if (nationality == null) {
            nationality = ""; //$NON-NLS-1$
        }
        if (docNumber == null) {
            docNumber = ""; //$NON-NLS-1$
        }
        if (sex == null) {
            sex = ""; //$NON-NLS-1$
        }
        if (shortSex == null) {
            shortSex = ""; //$NON-NLS-1$
        }
        if (optionalData1 == null) {
            optionalData1 = ""; //$NON-NLS-1$
        }
        if (optionalData2 == null) {
            optionalData2 = ""; //$NON-NLS-1$
        }
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getLine1() {
        return line1;
    }

    @Override
    public String getLine2() {
        return line2;
    }

    @Override
    public String getLine3() {
        return line3;
    }

    @Override
    public Date getDateOfBirth() {
        // Null when not supplied.
        return dateOfBirth;
    }

    @Override
    public Date getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String getDocumentNumber() {
        return docNumber;
    }

    /**
     * Produces exactly what the byte-array constructor reads: strings via writeUTF, ints as four
     * big-endian bytes, booleans as one byte, each date as a presence flag plus epoch
     * milliseconds, then the check-digit count followed by six values per entry. No format marker
     * is written, so the layout is fixed by this field order alone.
     */
    @Override
    public byte[] toBytes() throws DocReaderException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            // writeUTF throws UTFDataFormatException, an IOException, when a string's encoded form
            // exceeds 65535 bytes; that surfaces as the DocReaderException below.
            dataOut.writeUTF(data);
            dataOut.writeInt(lineCount);
            dataOut.writeUTF(line1);
            dataOut.writeUTF(line2);
            dataOut.writeUTF(line3);
            dataOut.writeUTF(docId);
            dataOut.writeUTF(docType);
            dataOut.writeUTF(surname);
            dataOut.writeUTF(forename);
            dataOut.writeUTF(secondName);
            dataOut.writeUTF(forenames);
            // For example, a null date writes the single byte 0 and no long, while a set date
            // writes 1 followed by eight bytes.
            dataOut.writeBoolean(dateOfBirth != null);
            if (dateOfBirth != null) {
                dataOut.writeLong(dateOfBirth.getTime());
            }
            dataOut.writeBoolean(expiryDate != null);
            if (expiryDate != null) {
                dataOut.writeLong(expiryDate.getTime());
            }
            dataOut.writeUTF(issuingState);
            dataOut.writeUTF(nationality);
            dataOut.writeUTF(docNumber);
            dataOut.writeUTF(sex);
            dataOut.writeUTF(shortSex);
            dataOut.writeUTF(optionalData1);
            dataOut.writeUTF(optionalData2);
            dataOut.writeInt(codelineValidationResult);
            dataOut.writeBoolean(mrzOnRearSide);
            dataOut.writeBoolean(expiredDocumentFlag);
            dataOut.writeInt(imageSource);
            // The count written is the list size after any trimming done by the JSON constructor.
            dataOut.writeInt(checkDigits.size());
            for (CheckDigitData e : checkDigits) {
                dataOut.writeInt(e.getType());
                dataOut.writeInt(e.getCodelineNumber());
                dataOut.writeInt(e.getCodelinePos());
                dataOut.writeUTF(e.getValueExpected());
                dataOut.writeUTF(e.getValueRead());
                dataOut.writeInt(e.getResult());
            }
            // Closing flushes the DataOutputStream into the byte buffer, and a
            // ByteArrayOutputStream stays readable after close, so toByteArray below still works.
            dataOut.close();
        } catch (IOException e) {
            throw new DocReaderException(Messages.describeError("ERR_SERIALIZING", e, "MRZ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return out.toByteArray();
    }

}
