/*
 * Sends the CONNECT request carrying the authentication key id and key, and reports the reader's
 * single reply to a ConnectListener. The reply's message type alone decides the outcome: CONNECTED
 * reports success with a null error, INVALID_KEY reports an InvalidAuthKeyException, and any other
 * type reports a DocReaderException that names the type. Failures are delivered through the
 * listener, never thrown, and the base class has already checked the message id before
 * handleMessage runs.
 */
package com.welrotec.docreader.aamva;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.error.InvalidAuthKeyException;

import java.io.IOException;
import java.io.StringWriter;

import org.slf4j.Logger;

/**
 * Handles verification that the connection has been accepted correctly by the reader.
 */
class ConnectHandler extends AbstractReaderRequest {
    private static final Logger logger = LogTag.getLogger(ConnectHandler.class);

    private final String authKeyId;
    private final String authKey;
    private final ConnectListener listener;

    private boolean connected;

    ConnectHandler(final String keyId, final String key, final ConnectListener listener) {
        super(logger, "CONNECT");
        authKeyId = keyId;
        authKey = key;
        this.listener = listener;
    }

    @Override
    /* package */ void handleMessage(final String type,  final String data) {
        // Set for every reply, failures included, because any reply ends the connect attempt.
        connected = true;

        if ("CONNECTED".equals(type)) {
            // A null argument is how ConnectListener signals a successful connection.
            listener.onConnectResult(null);
        } else {
            logger.warn(String.format("Connection failed with reason '%s'", type));
            DocReaderException exception;

            if ("INVALID_KEY".equals(type)) {
                exception = new InvalidAuthKeyException();
            } else {
                // The unrecognised type is placed in the error text so the caller can see what the
                // reader sent.
                exception = new DocReaderException(Messages.format("ERR_UNKNOWN_CONNECT_RESPONSE", type));
            }
            listener.onConnectResult(exception);
        }
    }

    @Override
    /* package */ String buildPayload() throws IOException {
        StringWriter sw = new StringWriter();
        try (com.fasterxml.jackson.core.JsonGenerator generator = jsonFactory().createGenerator(sw)) {
            generator.writeStartObject();
            // These become the fields of the request's "d" object, for example {"authKeyID":...,
            // "authKey":...}.
            generator.writeStringField("authKeyID", authKeyId);
            generator.writeStringField("authKey", authKey);
            generator.writeEndObject();
        }
        return sw.toString();
    }
}
