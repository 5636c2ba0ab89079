package com.welrotec.docreader.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for service discovery. Defines the interface and thread-safety. Derived classes are responsible for
 * implicit service discovery functionality.
 */
abstract class ServiceDiscoveryBase implements DiscoveryService {

    /**
     * One adapter per addCallback call, kept so stop and removeCallback can unregister the same
     * object from the backend.
     */
    private final List<ServiceListenerAdapter> listeners = new ArrayList<>();

    @Override
    public synchronized void stop() {
        if (isClosed()) {
            return;
        }
        // Listeners are unregistered before closeBackend, because the backend calls are skipped
        // once it is closed.
        for (ServiceListenerAdapter l : listeners) {
            removeServiceListener("_ws._tcp.local.", l);
        }
        listeners.clear();

        closeBackend();
    }

    @Override
    public synchronized void addCallback(ServiceCallback callback) {
        if (isClosed()) {
            return;
        }
        // Adding the same callback twice registers two adapters, and it then gets each event
        // twice.
        ServiceListenerAdapter l = new ServiceListenerAdapter(callback);
        listeners.add(l);
        addServiceListener("_ws._tcp.local.", l);
    }

    abstract void addServiceListener(String type, ServiceListenerAdapter listener);

    /**
     * Close the backend and release related resources.
     */
    abstract void closeBackend();

    @Override
    public synchronized void removeCallback(ServiceCallback callback) {
        if (isClosed()) {
            return;
        }
        for (ServiceListenerAdapter l : listeners) {
            // Matches by identity and removes only the first match. Returning right after the
            // removal keeps the loop from going on over a modified list.
            if (l.getCallback() == callback) {
                removeServiceListener("_ws._tcp.local.", l);
                listeners.remove(l);
                return;
            }
        }
    }

    abstract void removeServiceListener(String type, ServiceListenerAdapter listener);

    /**
     * Check if discovery backend is closed (stopped).
     *
     * @return true if no backend is set up.
     */
    abstract boolean isClosed();

}
