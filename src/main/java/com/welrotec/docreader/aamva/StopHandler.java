package com.welrotec.docreader.aamva;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Handles the messages of a {@code CAPTURE_STOP} request.
 */
class StopHandler extends AbstractReaderRequest {
    private static final Logger logger = LogTag.getLogger(StopHandler.class);

    private final StopListener listener;

    private boolean stopped;

    StopHandler(final StopListener listener) {
        super(logger, "CAPTURE_STOP");
        this.listener = listener;
    }

    /**
     * Capture messages still on their way when the stop was sent carry the capture's id. Like other
     * types they are logged and ignored rather than failing the stop.
     */
    @Override
    public void processResponse(final String message) {
        try {
            super.processResponse(message);
        } catch (final DocReaderException e) {
            logger.warn("Ignoring reader message while stopping the capture");
        }
    }

    @Override
    /* package */ void handleMessage(final String type, final String data) {
        // Type names are compared case-insensitively here, unlike in the capture and connect
        // handlers.
        if ("CAPTURE_STOPPED".equalsIgnoreCase(type)) {
            stopped = true;
            listener.onStopped();
        } else if ("CAPTURE_STOP_ERROR".equalsIgnoreCase(type)) {
            // An error reply still counts as stopped. The reader's text goes to the listener and
            // is not thrown.
            stopped = true;
            final String errorMessage = parseError("capture_stop", data);
            listener.onStopError(new DocReaderException(errorMessage));
        } else {
            // Other types are logged and ignored rather than failing the stop.
            logger.warn("Ignoring reader message of type " + type);
        }
    }

    @Override
    /* package */ String buildPayload() throws IOException {
        return "{}";
    }
}
