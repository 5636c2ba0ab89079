/*
 * Creates connect, settings and capture controllers around one shared MessageFactory, so all their
 * commands come from the same factory. The CipherService is passed only to connect controllers,
 * for the key exchange. Every call builds a new controller.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.MessageFactory;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.core.CipherService;

class ControllerFactoryImpl implements ControllerFactory {
    private final MessageFactory factory;
    /**
     * Used only by createConnectController.
     */
    private final CipherService crypto;

    ControllerFactoryImpl(final MessageFactory factory, final CipherService crypto) {
        this.factory = factory;
        this.crypto = crypto;
    }

    @Override
    public Controller createConnectController(final String authKeyId, final String authKey, final ConnectController.ConnectListener callback) {
        return new ConnectController(factory, callback, crypto, authKeyId, authKey);
    }

    @Override
    public Controller createSettingsController(final SettingsProvider options, final CompletionListener callback) {
        return new SettingsController(factory, options, callback);
    }

    @Override
    public Controller createCaptureController(final ReaderCommands sink, final int flags, final Runnable callback) {
        return new CaptureController(factory, sink, flags, callback);
    }
}
