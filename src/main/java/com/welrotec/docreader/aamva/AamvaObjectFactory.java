/*
 * Maps each MessageFactory request to a new handler or command object, passing the caller's
 * listener, callback and arguments unchanged to its constructor. Each method returns a fresh
 * instance typed as KeyExchange, and the factory keeps no state of its own.
 */
package com.welrotec.docreader.aamva;

import com.welrotec.docreader.chip.settings.DataEncoder;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.core.CipherService;

/**
 * {@link MessageFactory} implementation creating the {@link KeyExchange} instances.
 */
public class AamvaObjectFactory implements MessageFactory {

    @Override
    public KeyExchange createCaptureCommand(CaptureListener listener, int flags) {
        return new CaptureHandler(listener, flags);
    }

    @Override
    public KeyExchange createStopCommand(StopListener listener) {
        return new StopHandler(listener);
    }

    @Override
    public KeyExchange createKeyExchange(SymmetricKeySink keySink, CipherService cipherService) {
        // The derived key goes to keySink, and cipherService supplies the cryptographic
        // operations.
        return new EcdhKeyExchange(keySink, cipherService);
    }

    @Override
    public KeyExchange createOpenSessionCommand(SessionOpenCallback callback) {
        return new OpenSessionCommand(callback);
    }

    @Override
    public KeyExchange createRetrieveImageCommand(ImageCallback callback, int imageId, int imageType) {
        // The image id and type pass through without any checks here.
        return new RetrieveImageCommand(callback, imageId, imageType);
    }

    @Override
    public KeyExchange createGetSettingsCommand(SettingsCallback callback) {
        return new GetSettingsCommand(callback);
    }

    @Override
    public KeyExchange createSetSettingsCommand(SettingsProvider settings, DataEncoder encoder,
        SetSettingsCallback callback) {
        // The settings source and encoder are passed on as given.
        return new SetSettingsCommand(settings, encoder, callback);
    }

    @Override
    public KeyExchange createConnectCommand(String keyId, String key, ConnectListener listener) {
        // keyId and key pass unchanged into the handler.
        return new ConnectHandler(keyId, key, listener);
    }

}
