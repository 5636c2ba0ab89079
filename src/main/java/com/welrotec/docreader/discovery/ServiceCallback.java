package com.welrotec.docreader.discovery;

/**
 * Callback for resolved and removed services.
 */
public interface ServiceCallback {

    /**
     * Called when service was detected and fully resolved.
     *
     * @param info resolved service information
     */
    void serviceResolved(ServiceInfo info);

    /**
     * Called when service was removed.
     *
     * @param name service name
     */
    void serviceRemoved(String name);

}
