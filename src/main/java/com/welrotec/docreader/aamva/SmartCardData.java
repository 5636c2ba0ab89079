/*
 * Parses one smartcard JSON object into an id, a name, a binary payload, two optional status
 * integers and, when a codeline_data object is present, nested MRZ data. The codeline_data object
 * is not parsed in place: its exact source text is cut out of the input string and passed to the
 * MrzData JSON constructor after the outer parse has finished. The id and name are required, and
 * every other field may be absent.
 */
package com.welrotec.docreader.aamva;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.ReaderCommand;
import com.welrotec.docreader.ReaderDetails;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Representation of smartcard data on reader.
 */
public class SmartCardData implements ReaderCommand {

    private static final Logger log = LogTag.getLogger(SmartCardData.class);

    private final int id;
    private final String name;
    private final byte[] data;
    private final ReaderDetails mrzData;
    private final Integer operationStatus;
    private final Integer validationCode;

    /**
     * Construct from JSON string.
     *
     * @param factory the JSON factory to use (must not be {@code null})
     * @param cardData the JSON smartcard data (must not be {@code null})
     * @throws DocReaderException if the string is not valid smartcard data
     */
    SmartCardData(JsonFactory factory, String cardData) throws DocReaderException {
        // Values are collected in locals so that the final fields are assigned once, only after
        // the id and name checks pass; -1 and null mark fields not seen.
        int m_id = -1;
        String m_name = null;
        String codelineData = null;
        MrzData m_mrzdata = null;
        Integer m_operationStatus = null;
        Integer m_validationCode = null;
        byte [] m_payload = null;
        try (com.fasterxml.jackson.core.JsonParser parser = factory.createParser(cardData)) {
            // Move to first token
            parser.nextToken();
            if (!parser.isExpectedStartObjectToken()) {
                log.error("Invalid smartcard data format - missing start object token.");
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }
            // Iterate through fields
            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldName = parser.currentName();
                parser.nextToken();
                if ("id".equals(fieldName)) {
                    m_id = parser.getValueAsInt();
                } else if ("name".equals(fieldName)) {
                    m_name = parser.getValueAsString();
                } else if ("data".equals(fieldName)) {
                    // getBinaryValue decodes a base64 JSON string into bytes; the array is stored
                    // as is and handed out directly by getPayload.
                    m_payload = parser.getBinaryValue();
                } else if ("codeline_data".equals(fieldName)) {
                    if (!parser.isExpectedStartObjectToken()) {
                        log.error("Invalid smartcard data codeline_data format");
                        throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                    }
                    // Find the MRZ data in the JSON
                    int mrzDataStartIndex = (int)parser.getTokenLocation().getCharOffset();
                    // Moves the parser onto the matching end object, past any nested content, so
                    // the current location is the closing brace.
                    parser.skipChildren();
                    com.fasterxml.jackson.core.JsonToken endToken = parser.currentToken();
                    if (endToken == null || endToken != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                        log.error("Missing smartcard data codeline_data end object token");
                        throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                    }
                    // Adding one makes the end index include the closing brace; in
                    // {"id":1,"codeline_data":{"A":1}} the inner object opens at offset 24 and
                    // closes at 30, so substring(24, 31) yields {"A":1}.
                    codelineData = cardData.substring(mrzDataStartIndex, (int)parser.getTokenLocation().getCharOffset() + 1);
                } else if ("operation_status".equals(fieldName)) {
                    // Integer rather than int so that absence stays null; getValueAsInt gives 0
                    // for a value that is not a number.
                    m_operationStatus = parser.getValueAsInt();
                } else if ("validation_code".equals(fieldName)) {
                	m_validationCode = parser.getValueAsInt();
                } else {
                    log.warn(String.format("Unexpected field '%s' in MRZ data", fieldName));
                    parser.skipChildren();
                }
            }
        } catch (IOException ioe) {
            log.error("Invalid smartcard data message format", ioe);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT")); //$NON-NLS-1$
        }
        // Verify ok
        if (m_id == -1 || m_name == null) {
            // An id explicitly equal to -1 is rejected the same way as a missing id.
            log.error("Invalid smartcard data message - missing ID and/or name");
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT")); //$NON-NLS-1$
        }
        // Construct from fields
        id = m_id;
        name = m_name;
        data = m_payload;
        if (codelineData != null) {
        	// Built only after the outer JSON has fully parsed, so an MRZ problem surfaces as the
        	// DocReaderException from MrzData; without codeline_data, getMrzData returns null.
        	m_mrzdata = new MrzData(factory, codelineData);
        }
        mrzData = m_mrzdata;
        operationStatus = m_operationStatus;
        validationCode = m_validationCode;
    }

    @Override
    public int getCode() {
        return id;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public byte[] getPayload() {
        return data;
    }

    /**
     * Get the MRZ data.
     *
     * @return the MRZ data (may be {@code null})
     */
    @Override
    public ReaderDetails getMrzData() {
        return mrzData;
    }
    
    @Override
    public Integer getOperationStatus() {
    	// Null when operation_status is absent.
    	return operationStatus;
    }
    
    @Override
    public Integer getValidationCode() {
    	// Null when validation_code is absent.
    	return validationCode;
    }
}
