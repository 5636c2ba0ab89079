/*
 * Carries reader messages over a WebSocket, as plain text until a key is set and encrypted
 * afterwards. Text frames go straight to the ReaderLinkListener on the WebSocket client's thread.
 * Binary frames are queued and decrypted on a worker thread, which writeBytes starts when it sets
 * the key; binary frames that arrive earlier are dropped. Open, close and error events reach the
 * listener from the client's callbacks. disconnect stops the worker and closes the socket.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.core.CipherService;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;

/**
 * Reader {@link ReaderLink} implementation based on the Java WebSocket client library.
 *
 */
class WebSocketTransport implements ReaderLink {
    private static final Logger log = LogTag.getLogger(WebSocketTransport.class);

    /**
     * Tells the worker loop to exit; writeBytes clears it again when it starts a worker.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Encrypted binary frames waiting for the worker; its monitor also guards the wait and notify.
     */
    private final Queue<byte[]> queue = new ArrayDeque<>();
    private final CipherService crypto;
    private WebSocketClient client;
    private Thread thread;
    private ReaderLinkListener listener;

    WebSocketTransport(final CipherService crypto) {
        this.crypto = crypto;
    }

    private void enqueue(final byte[] data) {
        synchronized (queue) {
            // thread stays null until writeBytes runs, so binary data received before a key is set
            // is dropped here.
            if (thread == null) {
                log.warn("Unexpected binary message!");
                return;
            }

            queue.offer(data);
            queue.notify();
        }
    }

    private void processQueue() {
        // disconnect sets stopped and then interrupts; the interrupt breaks the wait and is
        // swallowed below, and the loop test then exits.
        while (!stopped.get()) {
            try {
                byte[] data;
                synchronized (queue) {
                    while ((data = queue.poll()) == null) {
                        queue.wait();
                    }
                }
                handleBinary(data);
            }
            catch (final InterruptedException ignored) {}
        }
    }

    private void handleBinary(final byte[] data) {
        try {
            final byte[] plaintext = crypto.decrypt(data);
            // UTF-8, the same encoding write uses before encrypting.
            final String result = new String(plaintext, 0, plaintext.length, StandardCharsets.UTF_8);
            listener.onMessage(result);
        } catch (final DocReaderException e) {
            log.error("Error processing binary message", e);
        }
    }

    private void run() {
        processQueue();
    }

    /**
     * Disconnect from the reader.
     */
    @Override
    public void disconnect() {
        stopped.set(true);
        client.close();

        if (thread != null) {
            // The interrupt wakes a worker blocked in queue.wait; join then waits until it has
            // finished any message in hand.
            thread.interrupt();

            try {
                thread.join();
            } catch (final InterruptedException ignored) { }
            thread = null;
        }
    }

    @Override
    public void write(final String data) throws DocReaderException {
        // Before writeBytes sets a key, messages go out as plain text frames; afterwards they go
        // out as encrypted binary frames.
        if (crypto.isKeySet()) {
            final byte[] plaintext = data.getBytes(StandardCharsets.UTF_8);
            final byte[] ciphertext = crypto.encrypt(plaintext);
            client.send(ciphertext);
        } else {
            client.send(data);
        }
    }

    /**
     * Open the transport connection.
     *
     * @param addr connection URL
     * @param listener callback instance
     */
    @Override
    public void connect(final String addr, final ReaderLinkListener listener) {
        this.listener = listener;
        try {
            client = new WebSocketClient(new URI(addr)) {
                @Override
                public void onOpen(final ServerHandshake serverHandshake) {
                    WebSocketTransport.log.info("Connected to: " + getURI());
                    WebSocketTransport.this.listener.onConnected();
                }

                @Override
                public void onMessage(final ByteBuffer bytes) {
                    // Binary frames are only queued here, so decryption and the listener call
                    // happen on the worker thread.
                    enqueue(bytes.array());
                }

                @Override
                public void onMessage(final String message) {
                    WebSocketTransport.this.listener.onMessage(message);
                }

                @Override
                public void onClose(final int code, final String reason, final boolean remote) {
                    // Every close is reported to the listener as onConnectFailed with its code and
                    // reason, whether the reader closed the connection (remote true) or this side did.
                    final String text = reason == null ? Messages.lookup("TXT_UNKNOWN") : reason;
                    final String msg;
                    if (remote) {
                        msg = Messages.format("MSG_CONNECTION_CLOSED_WITH_REASON_BY_READER", code, text);
                    }
                    else {
                        msg = Messages.format("MSG_CONNECTION_CLOSED_WITH_REASON", code, text);
                    }
                    WebSocketTransport.log.info(msg);
                    WebSocketTransport.this.listener.onConnectFailed(msg);
                }

                @Override
                public void onError(final Exception e) {
                    final String msg = Messages.describeError(Messages.lookup("TXT_CONNECTION_ERROR"), e);
                    WebSocketTransport.log.warn("Communication error", e);
                    WebSocketTransport.this.listener.onConnectionError(msg);
                }
            };
            // The client's connect returns without waiting; success or failure arrives later
            // through onOpen, onError or onClose.
            client.connect();
        }
        catch (final Exception e) {
            // A bad address or other failure here is only logged, and the listener gets no
            // callback.
            log.error("Error connecting", e);
        }
    }

    @Override
    public void writeBytes(final byte[] data) throws DocReaderException {
        crypto.setKey(data);

        if (thread == null) {
            // Reset so that a transport whose earlier worker was stopped by disconnect can start a
            // new one.
            stopped.set(false);

            thread = new Thread(this::run);
            thread.start();
        }
    }
}
