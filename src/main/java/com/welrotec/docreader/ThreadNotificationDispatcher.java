package com.welrotec.docreader;

import com.welrotec.docreader.core.LogTag;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Implements one-thread-per-client notification dispatcher.
 *
 */
class ThreadNotificationDispatcher implements NotificationDispatcher {
    private static final Logger log = LogTag.getLogger(ThreadNotificationDispatcher.class);

    private final AtomicBoolean stopped = new AtomicBoolean();
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private Thread thread;

    private void runLoop() {
        log.info("Client notification thread started");
        // Tasks run one at a time, in posting order, on this thread. A task that throws is logged
        // and does not stop the loop.
        while (!stopped.get()) {
            try {
                Runnable task;
                synchronized (queue) {
                    while ((task = queue.poll()) == null) {
                        queue.wait();
                    }
                }
                try {
                    task.run();
                }
                catch (final Throwable e) {
                    log.warn("Unexpected exception thrown while invoking client", e);
                }
            }
            catch (final InterruptedException ignored) {}
        }
        log.info("Client notification thread exiting");
    }

    private void run() {
        runLoop();
    }

    @Override
    public void start() {
        stopped.set(false);
        thread = new Thread(this::run);
        thread.start();
    }

    @Override
    public void post(final Runnable task) {
        // Posts after stop() are dropped. Posts made before the first start() stay queued and run
        // once the thread starts.
        if (stopped.get()) return;

        synchronized (queue) {
            queue.offer(task);
            queue.notify();
        }
    }

    @Override
    public void stop() {
        if (thread != null) {
            // The stop is queued behind the tasks already posted, so the last notifications still
            // run. A task still busy after a second, e.g. one waiting on its connection's stop, is
            // interrupted: stopped is set before the interrupt so the thread exits its loop.
            post(() -> stopped.set(true));

            try {
                thread.join(1000);
                stopped.set(true);
                thread.interrupt();
                thread.join();
            }
            catch (final InterruptedException ignored) { }
            thread = null;
            synchronized (queue) {
                queue.clear();
            }
        }
    }
}
