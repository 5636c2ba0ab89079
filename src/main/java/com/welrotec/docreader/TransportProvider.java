package com.welrotec.docreader;

import com.welrotec.docreader.core.CipherService;

/**
 * A {@link TransportProvider} is a {@link ReaderLink} factory.
 */
class TransportProvider {
    /**
     * Created lazily under the class lock by getInstance().
     */
    private static TransportProvider instance;
    private ReaderLink transport;

    /**
     * Private, so getInstance() is the only way to obtain an instance.
     */
    private TransportProvider() { }

    /**
     * Returns the singleton TransportProvider instance.
     *
     * @return singleton TransportProvider instance
     */
    static synchronized TransportProvider getInstance() {
        if (instance == null) {
            instance = new TransportProvider();
        }
        return instance;
    }

    /**
     * Creates a ReaderLink. Returns the existing instance if one exists.
     *
     * @return a ReaderLink
     */
    synchronized ReaderLink createTransport(final CipherService crypto) {
        if (transport == null) {
            return new WebSocketTransport(crypto);
        }
        return transport;
    }
}
