package com.welrotec.docreader.aamva;

import com.welrotec.docreader.chip.settings.DataEncoder;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.core.CipherService;

/**
 * {@link MessageFactory} implementation creating the {@link MessageElement} instances.
 */
public class AamvaObjectFactory implements MessageFactory {

    @Override
    public MessageElement createPageRequest(CaptureListener listener, int lightMask) {
        // Each call builds a fresh element and passes its arguments through unchanged. The factory
        // holds no state, so one instance can serve any number of requests.
        return new CaptureHandler(listener, lightMask);
    }

    @Override
    public MessageElement createEventCommand(StopListener listener) {
        return new StopHandler(listener);
    }

    @Override
    public MessageElement createKeyExchange(SymmetricKeySink keySink, CipherService cipherService) {
        return new EcdhKeyExchange(keySink, cipherService);
    }

    @Override
    public MessageElement createOpenSessionCommand(SessionOpenCallback callback) {
        return new OpenSessionCommand(callback);
    }

    @Override
    public MessageElement createRetrieveImageCommand(ImageCallback callback, int imageId, int lightMask) {
        return new RetrieveImageCommand(callback, imageId, lightMask);
    }

    @Override
    public MessageElement createGetSettingsCommand(SettingsCallback callback) {
        return new GetSettingsCommand(callback);
    }

    @Override
    public MessageElement createSetSettingsCommand(SettingsProvider settings, DataEncoder encoder,
        SetSettingsCallback callback) {
        // Settings, encoder and callback are handed over in the same order, and nothing is read or
        // checked here.
        return new SetSettingsCommand(settings, encoder, callback);
    }

    @Override
    public MessageElement createCustomCommand(String command, String message, ConnectListener listener) {
        return new ConnectHandler(command, message, listener);
    }

}
