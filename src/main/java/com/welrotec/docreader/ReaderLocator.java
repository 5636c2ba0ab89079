package com.welrotec.docreader;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.discovery.DiscoveryFactory;
import com.welrotec.docreader.discovery.DiscoveryService;
import com.welrotec.docreader.discovery.ServiceCallback;
import com.welrotec.docreader.discovery.ServiceInfo;
import com.welrotec.docreader.error.DocReaderException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Network reader locator.
 *
 */
public final class ReaderLocator {
    private static final Logger log = LogTag.getLogger(ReaderLocator.class);

    /**
     * Known readers, keyed by NetworkReaderDescriptor.toKey of the service name and guarded by this
     * object's monitor, as is listeners. hasReader lower-cases its argument before the lookup, so a stored
     * key must already be lower case to match.
     */
    private final Map<String, NetworkReaderDescriptor> readers = new HashMap<>();
    private final List<ReaderLocatorListener> listeners = new ArrayList<>();
    /**
     * The one discovery callback, created when the first listener is added and removed again when
     * the last one leaves.
     */
    private ServiceCallback listener;

    private DiscoveryService nativeLocator;

    /**
     * Creates a locator instance using the default network interface.
     */
    public ReaderLocator() {
        nativeLocator = DiscoveryFactory.getInstance().createDefaultDiscovery();
    }

    /**
     * Creates a locator instance on the given network interface.
     *
     * @param address a valid IP address
     *
     * @throws DocReaderException on error
     */
    public ReaderLocator(final InetAddress address) throws DocReaderException {
        if (address == null) throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));

        nativeLocator = DiscoveryFactory.getInstance().createDiscovery(address);
    }

    /**
     * Each client is isolated here. An exception from one listener is logged and does not stop the
     * other listeners from being notified or reach discovery.
     */
    private static void notifyAdded(final ReaderLocatorListener client, final NetworkReaderDescriptor reader) {
        try {
            client.readerAdded(reader);
        }
        catch (final Throwable e) {
            log.error("Unexpected error from ReaderLocatorListener.readerAdded()", e);
        }
    }

    private synchronized void addReader(final ServiceInfo data) {
        // Services that NetworkReaderDescriptor does not support are ignored, and so are names
        // already known. Repeated resolves of one service therefore notify listeners once.
        if (!NetworkReaderDescriptor.isSupported(data)) return;
        if (hasReader(NetworkReaderDescriptor.toKey(data.getName()))) return;

        final NetworkReaderDescriptor reader = new NetworkReaderDescriptor(data);
        readers.put(reader.getKey(), reader);

        // Iterates over a copy, so a listener that adds or removes listeners from inside its
        // callback does not cause a ConcurrentModificationException.
        for (final ReaderLocatorListener client: new ArrayList<>(listeners)) {
            notifyAdded(client, reader);
        }
    }

    private boolean hasReader(final String name) {
        return readers.containsKey(name.toLowerCase());
    }

    /**
     * nativeLocator is null only after stop(), so any listener call made after that is rejected.
     */
    private void checkStarted() {
        if (nativeLocator == null) {
            throw new IllegalStateException(Messages.lookup("ERR_INV_STATE"));
        }
    }

    private static void notifyRemoved(final ReaderLocatorListener client, final NetworkReaderDescriptor reader) {
        try {
            client.readerRemoved(reader);
        }
        catch (final Throwable e) {
            log.error("Unexpected error from ReaderLocatorListener.readerRemoved()", e);
        }
    }

    /**
     * Unknown names are ignored, so removing a service that was never resolved, or never
     * supported, notifies nobody.
     */
    private synchronized void removeReader(final String serviceName) {
        final String key = NetworkReaderDescriptor.toKey(serviceName);
        final NetworkReaderDescriptor reader = readers.get(key);
        if (reader == null) return;

        readers.remove(key);

        for (final ReaderLocatorListener client: new ArrayList<>(listeners)) {
            notifyRemoved(client, reader);
        }
    }

    /**
     * Stops the locator and forgets all known readers and listeners.
     */
    public synchronized void stop() {
        // A second stop() call returns here and does nothing.
        if (nativeLocator == null) return;

        if (listener != null) {
            nativeLocator.removeCallback(listener);
        }

        nativeLocator.stop();
        // Null marks the locator as stopped. No method sets it again, so a stopped locator cannot
        // be restarted.
        nativeLocator = null;

        readers.clear();
        listeners.clear();
    }

    /**
     * Adds a ReaderLocator client callback. The callback will be triggered immediately
     * for every known reader instance. These notifications will be made from the callers
     * context.
     *
     * @param client ReaderLocator client instance
     */
    public synchronized void addListener(final ReaderLocatorListener client) {
        if (client == null) throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        checkStarted();

        if (listeners.contains(client)) return;
        listeners.add(client);

        // The first listener starts the discovery callbacks. readers is empty at this point, so
        // there is nothing to replay. Readers found later reach the listener through addReader.
        if (listeners.size() == 1) {
            listener = new ServiceCallback() {
                @Override
                public void serviceResolved(final ServiceInfo data) {
                    addReader(data);
                }

                @Override
                public void serviceRemoved(final String name) {
                    removeReader(name);
                }
            };

            nativeLocator.addCallback(listener);
        }
        else {
            // Later listeners get the already known readers replayed on the caller's thread before
            // this method returns.
            for (final NetworkReaderDescriptor reader: readers.values()) {
                notifyAdded(client, reader);
            }
        }
    }

    /**
     * Removes a client callback. Past this point, the removed client will not receive
     * calls to readerAdded() or readerRemoved().
     *
     * @param client ReaderLocator client instance
     */
    public synchronized void removeListener(final ReaderLocatorListener client) {
        if (client == null) throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        checkStarted();

        listeners.remove(client);

        // With no listeners left, discovery callbacks are detached and known readers dropped, so
        // the next first listener starts from an empty set.
        if (listeners.isEmpty()) {
            nativeLocator.removeCallback(listener);
            readers.clear();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stop();
        super.finalize();
    }
}
