/*
 * Requests one image from the reader by id and hands the decoded bytes to an ImageCallback.
 * buildPayload writes the request JSON. handleMessage accepts only a RETURNED_IMAGE reply,
 * Base64-decodes its img field and calls back with the stored id and type. A reply of any other
 * type, a malformed payload or a missing img throws DocReaderException, and in those cases the
 * callback is not called.
 */
package com.welrotec.docreader.aamva;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;

import org.slf4j.Logger;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

/**
 * Handles the retrieve image command
 *
 */
class RetrieveImageCommand extends AbstractReaderRequest {

    private static final Logger log = LogTag.getLogger(RetrieveImageCommand.class);
    private final ImageCallback callback;
    /**
     * Sent as image_id in the request and passed back to the callback unchanged.
     */
    private final int imageId;
    /**
     * imageType is not part of the request payload. It is only passed back to the callback so the
     * caller can match the image.
     */
    private final int imageType;
    private boolean responded;

    RetrieveImageCommand(final ImageCallback callback, int imageId, int imageType) {
        super(log, "RETRIEVE_IMAGE");
        this.imageId = imageId;
        this.imageType = imageType;
        this.callback = callback;
    }

    @Override
    String buildPayload() throws IOException {
        // The format is fixed to jpeg, so with imageId 3 the payload is
        // {"image_id":3,"type":"jpeg"}; an IOException from the generator propagates to the
        // caller.
        StringWriter writer = new StringWriter();
        try (JsonGenerator g = jsonFactory().createGenerator(writer)) {
            g.writeStartObject();
            g.writeNumberField("image_id", imageId);
            g.writeStringField("type", "jpeg");
            g.writeEndObject();
        }
        return writer.toString();
    }

    @Override
    void handleMessage(final String type, final String payload) throws DocReaderException {

        // Marked before parsing, so a failing reply still counts as answered.
        responded = true;

        if ("RETURNED_IMAGE".equals(type)) {

            // Parse the received image
            byte[] image = null;
            try (JsonParser parser = jsonFactory().createParser(payload)) {
                parser.nextToken();
                if (!parser.isExpectedStartObjectToken()) {
                    log.error("Invalid returned image message format - missing start object token.");
                    throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                }
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = parser.currentName();
                    // Advance to the value so getBinaryValue can decode the img string; if img is
                    // repeated, the last one wins.
                    parser.nextToken();
                    if ("img".equals(fieldname)) {
                        image = parser.getBinaryValue();
                    } else {
                        // Other fields are logged, and the loop moves on without reading their
                        // values.
                        log.warn(String.format("Unexpected field '%s' in RETURNED_IMAGE response", fieldname));
                    }
                }
            } catch (IOException e) {
                log.error("Invalid returned image message format", e);
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            // The image field is mandatory
            if (image == null) {
                log.error(String.format("Invalid RETURNED_IMAGE response message format - missing attribute '%s'", "img"));
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            callback.onImageReturned(imageId, imageType, image);

        } else {
            // Unlike OpenSessionCommand, this command throws on an unexpected reply type instead
            // of reporting it to the callback.
            log.error(String.format("Unknown retrieve image response type '%s'", type));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
    }
}
