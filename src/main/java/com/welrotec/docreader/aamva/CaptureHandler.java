/*
 * Interprets the stream of reader messages that answer a CAPTURE request and turns each into a
 * CaptureListener callback. handleMessage selects the branch by message type: document-found and
 * completion events call the listener directly, while MRZ, AAMVA, barcode, smart card and
 * image-captured messages are parsed first, either here or by the data classes built from the
 * message data. Reader-reported errors reach the listener through onError, whereas malformed
 * messages and unknown types are thrown as DocReaderException. The request payload is an empty
 * object, and the flags given at construction decide whether MRZ messages are handled at all.
 */
package com.welrotec.docreader.aamva;

import com.welrotec.docreader.ReaderSettings;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.error.MessageException;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Handles the messages of a {@code CAPTURE} request.
 */
class CaptureHandler extends AbstractReaderRequest {
    private static final Logger logger = LogTag.getLogger(CaptureHandler.class);

    private final CaptureListener listener;
    /**
     * Bit mask supplied by the caller; this class tests only bit 8, the MRZ bit.
     */
    private final int flags;

    /**
     * Set to true by CAPTURED, CAPTURE_ERROR and by unknown message types.
     */
    private boolean captured;

    CaptureHandler(final CaptureListener listener, final int flags) {
        super(logger, "CAPTURE");
        this.listener = listener;
        this.flags = flags;
    }

    /**
     * Expects {"barcode": <base64 text>}; Jackson's getBinaryValue decodes the base64 into the raw
     * bytes passed to onBarcode.
     */
    private void parseBarcode(final String message) throws DocReaderException {
        byte[] bytes = null;

        try (com.fasterxml.jackson.core.JsonParser parser = jsonFactory().createParser(message)) {
            parser.nextToken();

            if (!parser.isExpectedStartObjectToken()) {
                logger.error("Invalid barcode message format - missing start object token.");
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldname = parser.currentName();
                parser.nextToken();

                if ("barcode".equals(fieldname)) {
                    bytes = parser.getBinaryValue();
                    // Stops at the first "barcode" field, so any fields after it are not read.
                    break;
                } else {
                    logger.warn(String.format("Unexpected field '%s' in CAPTURE_BARCODE response", fieldname));
                }
            }
        } catch (final IOException ioe) {
            logger.error("Invalid CAPTURE_BARCODE message format", ioe);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        // A reply without a barcode field leaves bytes null and is rejected instead of reaching
        // the listener.
        if (bytes == null) {
            logger.error(String.format("Invalid CAPTURE_BARCODE message format - missing attribute '%s'", "barcode"));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        listener.onBarcode(bytes);
    }

    /**
     * Both values start at -1 as a "not seen" marker, so a field that is present but holds -1 is
     * treated as missing.
     */
    private void parseImageCaptured(final String message) throws DocReaderException {
        int id = -1;
        int type = -1;

        // Format is {"id":<id>, "type":<type>}
        try (com.fasterxml.jackson.core.JsonParser parser = jsonFactory().createParser(message)) {
            parser.nextToken();

            if (!parser.isExpectedStartObjectToken()) {
                logger.error("Invalid image captured message format - missing start object token.");
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                String fieldname = parser.currentName();
                parser.nextToken();

                if ("id".equals(fieldname)) {
                    // getValueAsInt returns 0 for non-numeric values, so a non-numeric id passes
                    // the -1 check.
                    id = parser.getValueAsInt();
                } else if ("type".equals(fieldname)) {
                    type = parser.getValueAsInt();
                } else {
                    logger.warn(String.format("Unexpected field '%s' in image captured response", fieldname));
                }
            }
        } catch (final IOException ioe) {
            logger.error("Invalid image captured message format", ioe);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        if (id == -1 || type == -1) {
            logger.error(String.format("Invalid image captured message format - missing fields '%s' and/or '%s'", "id",
                                       "type"));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }

        // The type is passed to ReaderSettings.checkImageType before the listener is called; for
        // {"id":2,"type":1} the listener receives onImageCaptured(2, 1) only after that call
        // returns.
        ReaderSettings.checkImageType(type);
        listener.onImageCaptured(id, type);
    }

    @Override
    /* package */ void handleMessage(final String type, final String data) throws DocReaderException {
        if ("CAPTURE_DOCFOUND".equals(type)) {
            listener.onDocumentFound();
        } else if ("CAPTURE_MRZ".equals(type)) {
            // Flag 8 requests MRZ data.
            if ((flags & 8) != 0) {
                // Extract the raw "mrz" object from the message for MrzData to parse.
                String mrz = null;
                try (com.fasterxml.jackson.core.JsonParser parser = jsonFactory().createParser(data)) {
                    parser.nextToken();

                    if (!parser.isExpectedStartObjectToken()) {
                        logger.error("Invalid MRZ format - missing start object token.");
                        throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                    }

                    while (parser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                        // The field name is matched case-insensitively, so "MRZ" or "Mrz" is also
                        // accepted.
                        if ("mrz".equalsIgnoreCase(parser.currentName())) {
                            parser.nextToken();
                            if (!parser.isExpectedStartObjectToken()) {
                                logger.error("Invalid MRZ format - missing start object token.");
                                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                            }

                            // The MRZ object is cut from the raw text by character offsets rather
                            // than rebuilt; for {"mrz":{"a":1}} the opening brace of the inner
                            // object is at offset 7.
                            int start = (int)parser.getTokenLocation().getCharOffset();
                            // Advance past nested start/end tokens to reach last token.
                            parser.skipChildren();
                            com.fasterxml.jackson.core.JsonToken token = parser.currentToken();
                            if (token == null || token != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
                                logger.error("Missing end object token");
                                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                            }
                            int end = (int)parser.getTokenLocation().getCharOffset();
                            // substring's end index is exclusive, so end + 1 keeps the closing
                            // brace; the example gives substring(7, 14), which is {"a":1}.
                            mrz = data.substring(start, end + 1);
                        } else {
                            logger.warn("Unexpected MRZ field name " + parser.currentName());
                        }
                    }
                } catch (final IOException ioe) {
                    logger.error("Error processing response message", ioe);
                    throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                }

                // Reached when no "mrz" field was present, which is rejected the same way as a
                // malformed message.
                if (mrz == null) {
                    logger.error(String.format("Invalid CAPTURE_MRZ message format - missing attribute '%s'", "mrz"));
                    throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
                }

                // MrzData parses the extracted object text with the same factory.
                MrzData mrzData = new MrzData(jsonFactory(), mrz);
                listener.onData(mrzData);
            }
        } else if ("CAPTURE_AAMVA".equals(type)) {
            // The whole message data is handed to AamvaLicenseData unmodified, unlike the MRZ
            // branch.
            AamvaLicenseData aamvaData = new AamvaLicenseData(jsonFactory(), data);
            listener.onData(aamvaData);
        } else if ("CAPTURE_BARCODE".equals(type)) {
            parseBarcode(data);
        } else if ("CAPTURE_SMARTCARD_FILE".equals(type)) {
            SmartCardData smartCardData = new SmartCardData(jsonFactory(), data);
            listener.onData(smartCardData);
        } else if ("CAPTURE_IMAGE_CAPTURED".equals(type)) {
            parseImageCaptured(data);
        } else if ("CAPTURED".equals(type)) {
            captured = true;
            listener.onCaptureComplete();
        } else {
            // Set before the type check, so both a reader error and an unknown type mark the
            // capture as captured.
            captured = true;
            if ("CAPTURE_ERROR".equals(type)) {
                final String errorMessage = parseError("capture", data);
                logger.warn(String.format("Capture error - %s", errorMessage));
                // A reader-reported failure goes to the listener as a MessageException carrying
                // the reader's text; it is not thrown.
                listener.onError(new MessageException(Messages.format("ERR_CAPTURE_ERROR", errorMessage)));
            } else {
                logger.error(String.format("Unknown startCapture response type '%s'", type));
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }
        }
    }

    @Override
    /* package */ String buildPayload() {
        // CAPTURE sends no parameters, so the "d" field of the request is an empty object.
        return "{}";
    }
}
