package com.welrotec.docreader.aamva;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Utility to parse event data.
 */
public class EventParser {

    private static final Logger log = LogTag.getLogger(EventParser.class);

    /**
     * One BaseResponseMessage is reused for every call to parseEventId.
     */
    private final BaseResponseMessage messageParser = new BaseResponseMessage();

    /**
     * Parse an event message.
     *
     * @param eventMsg the event message
     * @return the event id, or -1 if there is none
     * @throws DocReaderException if the message is invalid
     */
    public int parseEventId(String eventMsg) throws DocReaderException {
        // Parse the base response
        messageParser.parse(eventMsg);

        // Parse the event if present
        if ("EVENT".equals(messageParser.getType())) { //$NON-NLS-1$

            // Parse the returned JSON
            try (com.fasterxml.jackson.core.JsonParser parser = BaseResponseMessage.getFactory().createParser(messageParser.getData())) {
                // Move to first token
                parser.nextToken();
                if (!parser.isExpectedStartObjectToken()) {
                    log.error("Invalid event message format - missing start object token.");
                    throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                }
                // Iterate through fields
                int eventId = -1;
                // Reading stops at the first eventId, so later fields are never read. An eventId
                // of -1 cannot be told apart from a missing one.
                while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                    String fieldName = parser.currentName();
                    parser.nextToken();
                    if ("eventId".equals(fieldName)) { //$NON-NLS-1$
                        eventId = parser.getValueAsInt(-1);
                        break;
                    } else {
                        log.warn(String.format("Unexpected field '%s' in EVENT message", fieldName));
                    }
                }
                // Return the event id
                return eventId;
            } catch (IOException ioe) {
                log.error("Error parsing event message", ioe);
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT")); //$NON-NLS-1$
            }
        }

        // Messages of any type other than EVENT yield -1 without their data being read.
        return -1;
    }

}
