package com.welrotec.docreader;

/**
 * Client notification dispatcher interface.
 *
 */
interface NotificationDispatcher {
    /**
     * Starts the dispatcher thread.
     *
     * Past this point, {@link NotificationDispatcher#post} calls will be
     * honored.
     */
    void start();

    /**
     * Enqueues the given task for execution.
     *
     * @param task task to enqueue
     */
    void post(final Runnable task);

    /**
     * Stops the dispatcher thread.
     *
     * Past this point, {@link NotificationDispatcher#post} calls will be
     * silently ignored.
     */
    void stop();
}
