package com.welrotec.docreader.discovery;

/**
 * Interface for service discovery.
 * <p>
 * Interface is thread safe, that's implementation <b>must</b> be thread safe as well.
 */
public interface DiscoveryService {

    /**
     * Stop the service discovery, release all resources. After this call the discovery service cannot resume.
     * <p>
     * It is safe to call this after the object is closed. It has no effect, unless it is called the first time.
     */
    void stop();

    /**
     * Add a callback to discover services.
     * <p>
     * Calling this on closed service has no effect.
     */
    void addCallback(ServiceCallback callback);

    /**
     * Remove the callback from receiving events about discovered services.
     * <p>
     * Calling this on closed service has no effect.
     */
    void removeCallback(ServiceCallback callback);

}
