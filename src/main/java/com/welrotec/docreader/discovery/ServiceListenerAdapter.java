package com.welrotec.docreader.discovery;

import java.util.Enumeration;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * Bridges backend events to one ServiceCallback; ServiceDiscoveryBase registers it for
 * "_ws._tcp.local.".
 */
class ServiceListenerAdapter implements ServiceListener {

    private final ServiceCallback callback;

    ServiceListenerAdapter(ServiceCallback callback) {
        this.callback = callback;
    }

    ServiceCallback getCallback() {
        return callback;
    }

    @Override
    public void a(ServiceEvent serviceEvent) {
        // Nothing to do until the service is resolved.
    }

    @Override
    public void b(ServiceEvent serviceEvent) {
        // Forwarded without resolving, so the callback may hear of removals for services it never
        // saw resolved.
        callback.serviceRemoved(serviceEvent.c());
    }

    @Override
    public void c(ServiceEvent serviceEvent) {
        javax.jmdns.ServiceInfo si = serviceEvent.d();
        ServiceInfo info = ServiceInfo
                .create(si.d(), si.c(),
                        si.a("ws"),
                        si.m());
        // With no IPv4 address in either list, the service is not reported at all.
        if (info == null) {
            return;
        }
        // putAttribute lowercases keys, so a later key differing only in case overwrites the
        // earlier one.
        Enumeration<String> items = si.n();
        while (items.hasMoreElements()) {
            String key = items.nextElement();
            String value = si.b(key);
            info.putAttribute(key, value);
        }

        callback.serviceResolved(info);
    }

}
