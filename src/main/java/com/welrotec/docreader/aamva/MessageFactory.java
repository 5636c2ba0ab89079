package com.welrotec.docreader.aamva;

import com.welrotec.docreader.chip.settings.DataEncoder;
import com.welrotec.docreader.core.CipherService;
import com.welrotec.docreader.settings.SettingsProvider;

/**
 * Create various request objects
 *
 */
public interface MessageFactory {

    /**
     * Returns a key exchange instance
     */
    KeyExchange createKeyExchange(final SymmetricKeySink listener, final CipherService deriver);

    /**
     * Returns an open session command
     */
    KeyExchange createOpenSessionCommand(final SessionOpenCallback callback);

    /**
     * Returns a retreive image command
     */
    KeyExchange createRetrieveImageCommand(final ImageCallback callback, final int imageId, final int imageType);

    /**
     * Returns the get settings command
     */
    KeyExchange createGetSettingsCommand(final SettingsCallback callback);

    /**
     * Returns the set settings command
     */
    KeyExchange createSetSettingsCommand(final SettingsProvider settings, final DataEncoder encoder, final SetSettingsCallback callback);

    /**
     * Returns a connect command
     */
    KeyExchange createConnectCommand(final String keyId, final String key, final ConnectListener callback);

    /**
     * Returns a capture command
     */
    KeyExchange createCaptureCommand(final CaptureListener callback, final int flags);

    /**
     * Returns a capture stop command
     */
    KeyExchange createStopCommand(final StopListener callback);
}
