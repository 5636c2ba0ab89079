package com.welrotec.docreader.discovery;

import java.net.InetAddress;

import com.welrotec.docreader.error.DocReaderException;

/**
 * A factory to create DiscoveryService instances.
 */
public class DiscoveryFactory {

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static DiscoveryFactory instance;
    private DiscoveryService discovery;

    private DiscoveryFactory() {
    }

    /**
     * Singleton of the factory.
     *
     * @return a singleton instance of the factory.
     */
    public static synchronized DiscoveryFactory getInstance() {
        // Class-level synchronization keeps concurrent first calls from creating two factories.
        if (instance == null) {
            instance = new DiscoveryFactory();
        }
        return instance;
    }

    /**
     * Create default implementation of DiscoveryService using jmmdns module.
     *
     * @return DiscoveryService instance
     */
    public DiscoveryService createDefaultDiscovery() {
        // While discovery is null, every call builds a new service, and each holds its own backend
        // until stopped.
        if (discovery == null) {
            return new JmmdnsDiscovery();
        }
        return discovery;
    }

    /**
     * Create implementation of DiscoveryService using jmdns module.
     *
     * @param localAddr local interface address to bind to (an interface may have multiple addresses), as returned
     *                  i.e. by {@link java.net.NetworkInterface#getInetAddresses()}
     * @return DiscoveryService instance
     * @throws DocReaderException failed to create discovery service, e.g. error encountered in JmDNS
     */
    public DiscoveryService createDiscovery(InetAddress localAddr) throws DocReaderException {
        // A held discovery is returned as is, and localAddr is then not used.
        if (discovery == null) {
            return new JmdnsDiscovery(localAddr);
        }
        return discovery;
    }

}
