/*
 * Runs mDNS discovery through one JmDNS instance bound to a given local address, and plugs it into
 * ServiceDiscoveryBase through the add, remove, close and isClosed hooks. The jmdns field also
 * serves as the open or closed state: the constructor sets it and closeBackend clears it, after
 * which isClosed is true and the base class ignores further calls.
 */
package com.welrotec.docreader.discovery;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;

import org.slf4j.Logger;

import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.core.LogTag;

/**
 * Discovery service implementation, with explicit IP address, using jmdns module.
 */
class JmdnsDiscovery extends ServiceDiscoveryBase implements DiscoveryService {

    private static final Logger LOG = LogTag.getLogger(JmdnsDiscovery.class);

    private JmDNS jmdns;

    /**
     * Create a DiscoveryService on the given local address.
     *
     * @param localAddress local address to bind to
     */
    JmdnsDiscovery(InetAddress localAddress) throws DocReaderException {
        try {
            // If creation fails, the constructor throws DocReaderException, so no partly built
            // instance is returned.
            jmdns = JmDNS.create(localAddress);
        } catch (IOException e) {
            LOG.error("Error creating JmDNS instance", e);
            throw new DocReaderException(Messages.describeError("ERR_CREATING_MDNS", e, new Object[0]));
        }
    }

    @Override
    void addServiceListener(String type, ServiceListenerAdapter listener) {
        if (jmdns != null) {
            jmdns.addServiceListener(type, listener);
        }
    }

    @Override
    void closeBackend() {
        if (jmdns == null) {
            return;
        }

        try {
            jmdns.close();
        } catch (IOException e) {
            LOG.warn("Error closing JmDNS", e);
        }
        // Cleared even when close throws, so a later call returns early and the instance is never
        // closed twice.
        jmdns = null;
    }

    @Override
    void removeServiceListener(String type, ServiceListenerAdapter listener) {
        if (jmdns != null) {
            jmdns.removeServiceListener(type, listener);
        }
    }

    @Override
    boolean isClosed() {
        return jmdns == null;
    }

}
