/*
 * Pushes reader settings with a SET_SETTINGS request whose JSON body comes entirely from the
 * DataEncoder, and reports success or the reader's error text through SetSettingsCallback.
 */
package com.welrotec.docreader.aamva;

import java.io.IOException;

import org.slf4j.Logger;

import com.welrotec.docreader.chip.settings.DataEncoder;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.settings.SettingsProvider;

/**
 * Handles the set settings command
 *
 */
class SetSettingsCommand extends AbstractReaderRequest {

    private static final Logger log = LogTag.getLogger(SetSettingsCommand.class);
    private final SetSettingsCallback callback;
    private final SettingsProvider settings;
    private final DataEncoder encoder;
    private boolean responded;

    SetSettingsCommand(final SettingsProvider settings, final DataEncoder encoder, final SetSettingsCallback callback) {
        super(log, "SET_SETTINGS");
        this.settings = settings;
        this.encoder = encoder;
        this.callback = callback;
    }

    @Override
    String buildPayload() throws IOException {
        // Encoding uses the shared JSON factory; an IOException from the encoder propagates out of
        // buildPayload.
        return encoder.encode(settings, jsonFactory());
    }

    @Override
    void handleMessage(final String type, final String payload) throws DocReaderException {

        log.info("Attempting to set settings" + type + payload);

        if ("SETTINGS_UPDATED".equals(type)) {

            responded = true;
            // The SETTINGS_UPDATED payload is not inspected; its arrival alone counts as success.
            callback.onSettingsUpdated();

        } else if ("SET_SETTINGS_ERROR".equals(type)) {

            responded = true;

            // Pull out the error message
            String errorDescription = parseError("set_settings", payload);
            log.warn(String.format("Set settings error - %s", errorDescription));

            // parseError reads the reader's description under the set_settings name, and that text
            // is inserted into the localized error.
            callback.onSettingsError(new DocReaderException(Messages.format("ERR_SET_SETTINGS_ERROR", errorDescription)));

        } else {
            // Any other reply type throws rather than calling back, so neither callback method
            // runs.
            responded = true;
            log.error(String.format("Unknown set settings response type '%s'", type));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
    }
}
