/*
 * Turns JmDNS listener events into ServiceCallback calls. A removal passes the service name
 * straight through, and a resolved service is converted into this package's ServiceInfo before
 * delivery. ServiceDiscoveryBase keeps one adapter per callback and finds it again by comparing
 * getCallback by identity.
 */
package com.welrotec.docreader.discovery;

import java.util.Enumeration;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

class ServiceListenerAdapter implements ServiceListener {

    private final ServiceCallback callback;

    ServiceListenerAdapter(ServiceCallback callback) {
        this.callback = callback;
    }

    ServiceCallback getCallback() {
        return callback;
    }

    @Override
    public void serviceAdded(ServiceEvent serviceEvent) {
        // Nothing to do until the service is resolved.
    }

    @Override
    public void serviceRemoved(ServiceEvent serviceEvent) {
        callback.serviceRemoved(serviceEvent.getName());
    }

    @Override
    public void serviceResolved(ServiceEvent serviceEvent) {
        javax.jmdns.ServiceInfo si = serviceEvent.getInfo();
        // Passes the ws-scheme URLs and all URLs. If filtering leaves either set without an IPv4
        // address, the event is dropped and the callback never hears of the service.
        ServiceInfo info = ServiceInfo
                .create(si.getType(), si.getName(),
                        si.getURLs("ws"),
                        si.getURLs());
        if (info == null) {
            return;
        }
        // Every text property is copied before the callback runs, so the callback receives a
        // complete object.
        Enumeration<String> items = si.getPropertyNames();
        while (items.hasMoreElements()) {
            String key = items.nextElement();
            String value = si.getPropertyString(key);
            info.putAttribute(key, value);
        }

        callback.serviceResolved(info);
    }

}
