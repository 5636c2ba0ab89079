/*
 * Implements the same hooks as the JmDNS variant, but uses a JmmDNS instance taken from its
 * factory instead of one bound to a given address. So no local address is needed and construction
 * throws no checked exception. A null jmmdns field means closed, and ServiceDiscoveryBase then
 * makes no further use of it.
 */
package com.welrotec.docreader.discovery;

import java.io.IOException;

import javax.jmdns.JmmDNS;

import org.slf4j.Logger;

import com.welrotec.docreader.core.LogTag;

/**
 * Discovery service implementation using jmmdns module.
 */
public class JmmdnsDiscovery extends ServiceDiscoveryBase implements DiscoveryService {

    private static final Logger LOG = LogTag.getLogger(JmmdnsDiscovery.class);

    private JmmDNS jmmdns;

    JmmdnsDiscovery() {
        jmmdns = JmmDNS.Factory.getInstance();
    }

    @Override
    void addServiceListener(String type, ServiceListenerAdapter listener) {
        if (jmmdns != null) {
            jmmdns.addServiceListener(type, listener);
        }
    }

    @Override
    void closeBackend() {
        if (jmmdns == null) {
            return;
        }

        try {
            jmmdns.close();
        } catch (IOException e) {
            LOG.warn("Error closing JmmDNS", e);
        }
        // Cleared even if close threw, so the backend is closed at most once per instance.
        jmmdns = null;
    }

    @Override
    void removeServiceListener(String type, ServiceListenerAdapter listener) {
        if (jmmdns != null) {
            jmmdns.removeServiceListener(type, listener);
        }
    }

    @Override
    boolean isClosed() {
        return jmmdns == null;
    }

}
