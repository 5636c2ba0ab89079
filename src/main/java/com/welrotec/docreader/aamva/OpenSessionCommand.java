/*
 * Opens a session on the reader by sending SESSION_OPEN with an empty JSON object and reports the
 * outcome through SessionOpenCallback. A SESSION_OPENED reply must carry an id field, which is
 * passed on with a null exception. Any other reply type is treated as a refusal and reported as id
 * 0 with an exception, which is a SessionInUseException for SESSION_IN_USE. A malformed
 * SESSION_OPENED payload throws DocReaderException instead of calling back.
 */
package com.welrotec.docreader.aamva;

import java.io.IOException;

import org.slf4j.Logger;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.error.SessionInUseException;

/**
 * Handles the open session command
 *
 */
class OpenSessionCommand extends AbstractReaderRequest {

    private static final Logger log = LogTag.getLogger(OpenSessionCommand.class);
    private final SessionOpenCallback callback;
    private boolean responded;

    OpenSessionCommand(final SessionOpenCallback callback) {
        super(log, "SESSION_OPEN");
        this.callback = callback;
    }

    @Override
    String buildPayload() {
        return "{}";
    }

    @Override
    void handleMessage(final String type, final String payload) throws DocReaderException {

        // Set before branching, so a refusal or a malformed payload still counts as a response.
        responded = true;

        if ("SESSION_OPENED".equals(type)) {

            Integer id = null;

            // Parse the session id from the meassage
            try (JsonParser parser = jsonFactory().createParser(payload)) {
                parser.nextToken();
                if (!parser.isExpectedStartObjectToken()) {
                    log.error("Invalid open session response message format - missing start object token.");
                    throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                }
                // Each loop pass starts on a field name; the id branch and the skip branch each
                // advance to the value themselves.
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = parser.currentName();
                    if ("id".equals(fieldname)) {
                        parser.nextToken();
                        // Once an id field appears, id is non-null whatever its value, because
                        // getValueAsInt yields an int; a repeated id keeps the last value.
                        id = parser.getValueAsInt();
                    } else {
                        log.warn(String.format("Unexpected field '%s' in SESSION_OPENED response", fieldname));
                        parser.nextToken();
                        // skipChildren jumps over a whole nested object or array so the loop
                        // resumes at the next field name; for a scalar value it does nothing.
                        parser.skipChildren();
                    }
                }
            } catch (IOException e) {
                log.error("Invalid open session response message format", e);
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            // The id field is mandatory
            if (id == null) {
                log.error(String.format("Invalid open session response message format - missing attribute '%s'", "id"));
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            // The callback uses id == 0 & a non-null exception to indicate an error
            callback.onSessionOpenResult(id, null);

        } else {

            log.warn(String.format("Failed to open session. Reason '%s'", type));

            DocReaderException ex;
            if ("SESSION_IN_USE".equals(type)) {
                ex = new SessionInUseException();
            } else {
                // The reply type itself goes into the message, so the caller can see which
                // unrecognized reason the reader gave.
                ex = new DocReaderException(Messages.format("ERR_UNKNOWN_OPEN_SESSION_RESPONSE", type));
            }

            // The callback uses id == 0 & a non-null exception to indicate an error
            callback.onSessionOpenResult(0, ex);
        }
    }

}
