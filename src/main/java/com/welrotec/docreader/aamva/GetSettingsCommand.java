/*
 * Sends a GET_SETTINGS request with an empty JSON object and turns the reply into either a
 * ReaderSettings object or an error, both delivered to the SettingsCallback.
 */
package com.welrotec.docreader.aamva;

import org.slf4j.Logger;

import com.welrotec.docreader.chip.settings.ReaderSettings;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

/**
 * Handles the get settings command
 *
 */
class GetSettingsCommand extends AbstractReaderRequest {

    private static final Logger log = LogTag.getLogger(GetSettingsCommand.class);
    private final SettingsCallback callback;
    private boolean responded;

    GetSettingsCommand(final SettingsCallback callback) {
        super(log, "GET_SETTINGS");
        this.callback = callback;
    }

    @Override
    String buildPayload() {
        return "{}";
    }

    @Override
    void handleMessage(final String type, final String payload) throws DocReaderException {

        if ("RETURNED_SETTINGS".equals(type)) {

            responded = true;

            // The returned payload is parsed by ReaderSettings using the shared JSON factory, then
            // passed to the callback.
            ReaderSettings settings = new ReaderSettings(jsonFactory(), payload);
            callback.onSettingsReceived(settings);

        } else if ("GET_SETTINGS_ERROR".equals(type)) {

            responded = true;

            // Pull out the error message
            String errorDescription = parseError("get_settings", payload);
            log.warn(String.format("Get settings error - %s", errorDescription));

            // The reader's own error text, pulled from the get_settings entry by parseError, is
            // inserted into the localized message.
            callback.onSettingsError(new DocReaderException(Messages.format("ERR_GET_SETTINGS_ERROR", errorDescription)));

        } else {
            // Any other reply type throws instead of calling back, so the callback hears nothing
            // in that case.
            responded = true;
            log.error(String.format("Unknown get settings response type '%s'", type));
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
    }
}
