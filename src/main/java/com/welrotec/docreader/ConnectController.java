/*
 * Opens a reader session by chaining four commands: key exchange, connect, open session and get
 * settings. Each step's callback replaces session with the next command, which getSession hands to
 * the caller. The key bytes go to onSessionKey before the connect command is built. On success the
 * ConnectListener gets the session ID and the settings, and on any failure it gets the error. Both
 * outcomes set session to null, which ends the workflow.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.KeyExchange;
import com.welrotec.docreader.aamva.MessageFactory;
import com.welrotec.docreader.aamva.SettingsCallback;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.core.CipherService;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.error.DocReaderException;

import org.slf4j.Logger;

class ConnectController implements Controller {
    private static final Logger log = LogTag.getLogger(ConnectController.class);

    private final MessageFactory factory;
    private final ConnectListener listener;

    /**
     * Command now in progress; null once the chain has ended, whether it succeeded or failed.
     */
    private KeyExchange session;

    private void onSessionOpened(final int id, final DocReaderException error) {
        if (error == null) {
            log.info(String.format("Reader session opened with ID %d", id));
            // The callback keeps id so it can be reported together with the settings.
            session = factory.createGetSettingsCommand(new SettingsCallback() {
                @Override
                public void onSettingsError(final DocReaderException error) {
                    session = null;
                    log.error("Failed to retrieve reader settings");
                    listener.onError(error);
                }

                @Override
                public void onSettingsReceived(final SettingsProvider provider) {
                    session = null;
                    listener.onSessionOpened(id, provider);
                }
            });
        }
        else {
            // Clearing session before notifying ends the workflow, so no further request is sent.
            session = null;
            log.error("Failed to open reader session");
            listener.onError(error);
        }
    }

    private void onConnectResponse(final DocReaderException error) {
        if (error == null) {
            log.info("Reader CONNECT successful. Opening session");
            // The open-session callback receives a session ID and an error; a null error means
            // success.
            session = factory.createOpenSessionCommand(this::onSessionOpened);
        }
        else {
            session = null;
            log.error("Reader CONNECT request failed");
            listener.onError(error);
        }
    }

    private void openConnection(final String authKeyId, final String authKey, final byte[] data) {
        listener.onSessionKey(data);
        session = factory.createConnectCommand(authKeyId, authKey, this::onConnectResponse);
    }

    private void forward(final String authKeyId, final String authKey, final byte[] data) {
        openConnection(authKeyId, authKey, data);
    }

    ConnectController(final MessageFactory factory, final ConnectListener callback, final CipherService crypto, final String authKeyId, final String authKey) {
        this.factory = factory;
        listener = callback;

        // The key exchange runs first. Its result feeds forward(), which opens the connection for
        // authKeyId and authKey.
        session = factory.createKeyExchange(data -> forward(authKeyId, authKey, data), crypto);
    }

    @Override
    public KeyExchange getSession() {
        return session;
    }

    /**
     * Stop requests are ignored; the chain only ends through its own callbacks.
     */
    @Override
    public void setListener(final SessionListener sessionListener) {
        // this controller does nothing here
    }

    @Override
    public String getName() {
        return "connect";
    }

    interface ConnectListener {
        void onSessionOpened(final int id, final SettingsProvider provider);
        void onError(final DocReaderException error);
        void onSessionKey(final byte[] key);
    }
}
