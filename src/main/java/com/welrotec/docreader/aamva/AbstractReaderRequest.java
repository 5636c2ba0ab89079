/*
 * Builds the JSON envelope for a request to the reader and checks the reply that answers it,
 * leaving subclasses to supply the payload and interpret the reply. createRequest wraps the
 * payload from buildPayload as {"t": type, "i": id, "d": payload}. processResponse parses each
 * incoming message with BaseResponseMessage and hands its type and data to handleMessage only when
 * the message id matches this request's id. parseError gives subclasses a shared way to pull the
 * "message" text out of an error reply. The completion flag is set and read only through
 * markComplete and isComplete.
 */
package com.welrotec.docreader.aamva;

import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;
import java.io.StringWriter;

import org.slf4j.Logger;

/**
 * Common functionality for the request/response messages.
 */
abstract class AbstractReaderRequest implements KeyExchange {
    /**
     * Counter shared by every request instance; each constructor pre-increments it, so the first
     * request gets id 1, the next 2, and so on.
     */
    private static int nextId;

    private final Logger logger;
    private final String type;
    /**
     * Written as "i" in the request and compared with the id of every response; a response
     * carrying any other id is rejected.
     */
    private final int messageId;
    /**
     * This class never sets the flag itself; it changes only when markComplete is called.
     */
    private boolean finished;

    AbstractReaderRequest(final Logger logger, final String type) {
        this.logger = logger;
        this.type = type;
        messageId = ++nextId;
    }

    @Override
    public String createRequest() throws DocReaderException {
        StringWriter sw = new StringWriter();
        // The try-with-resources closes the generator before sw is read below, so all buffered
        // output has reached the writer by then.
        try (com.fasterxml.jackson.core.JsonGenerator generator = BaseResponseMessage.getFactory().createGenerator(sw)) {
            generator.writeStartObject();
            generator.writeStringField("t", type);
            generator.writeNumberField("i", messageId);
            generator.writeFieldName("d");
            // writeRawValue inserts the payload text unchanged, so buildPayload must return valid
            // JSON; a payload of "{}" for request 3 yields {"t":"CAPTURE","i":3,"d":{}}.
            generator.writeRawValue(buildPayload());
            generator.writeEndObject();
        } catch (final IOException ioe) {
            logger.error("Error encoding message", ioe);
            throw new DocReaderException(Messages.lookup("ERR_ENCODING_MESSAGE"));
        }
        return sw.toString();
    }

    /**
     * Returns the reader's "message" text, or the localized invalid-format text when the reply is
     * malformed or has no such field; parse failures are logged, never thrown.
     */
    String parseError(final String command, final String message) {
        try (com.fasterxml.jackson.core.JsonParser parser = jsonFactory().createParser(message)) {
            parser.nextToken();

            if (!parser.isExpectedStartObjectToken()) {
                logger.error(
                        String.format("Invalid %s error message format - missing start object token.", command));
                return Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT");
            }

            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldname = parser.currentName();
                parser.nextToken();

                if ("message".equals(fieldname)) {
                    // The first "message" field wins; a value that cannot be read as text comes
                    // back as an empty string.
                    return parser.getValueAsString("");
                }

                logger.warn(String.format("Unexpected field '%s' in %s error response", fieldname, command));
            }

            return Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT");
        } catch (final IOException ioe) {
            logger.error(String.format("Invalid %s errror message format", command), ioe);
        }
        return Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT");
    }

    @Override
    public void processResponse(final String message) throws DocReaderException {
        final BaseResponseMessage parsedMessage = new BaseResponseMessage();
        parsedMessage.parse(message);

        // Only a reply to this exact request reaches handleMessage; a mismatch becomes an
        // invalid-format DocReaderException.
        if (parsedMessage.getMessageId() == messageId) {
            handleMessage(parsedMessage.getType(), parsedMessage.getData());
        } else {
            logger.error(
                    String.format("Mismatched message ID - expected %d, got %d", messageId,
                                  parsedMessage.getMessageId()));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
    }

    /* package */ com.fasterxml.jackson.core.JsonFactory jsonFactory() {
        return BaseResponseMessage.getFactory();
    }

    /**
     * Process the received response message.
     *
     * @param type Type of message.
     * @param data Message data.
     * @throws DocReaderException if there is an error processing the message.
     */
    /* package */ abstract void handleMessage(final String type, final String data) throws DocReaderException;

    /**
     * Build the payload to be sent as part of the request message.
     *
     * @return Payload string representation in JSON format.
     * @throws IOException if there is an error encoding the message.
     */
    /* package */ abstract String buildPayload() throws IOException;

    @Override
    public boolean isComplete() {
        return finished;
    }

    @Override
    public void markComplete() {
        finished = true;
    }
}
