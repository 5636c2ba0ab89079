package com.welrotec.docreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.aamva.AamvaObjectFactory;
import com.welrotec.docreader.chip.settings.ReaderSettings;
import com.welrotec.docreader.core.AesCipher;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.error.InvalidAuthKeyException;
import com.welrotec.docreader.settings.SettingsProvider;

import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import readerstub.ReaderStandIn;

/**
 * The library as an app drives it, against the reader stand-in fed with the sample folder.
 */
public class ReaderConnectionTest {

    /**
     * Shared by every test, so settings written by one test are still on it for the next.
     */
    private static ReaderStandIn reader;

    /** Records every callback as one line. */
    static class Events implements ReaderListener, ReaderCommands, CompletionListener, ResultListener {
        /**
         * Callbacks arrive on the connection's own threads, so a blocking queue lets them append
         * while the test thread polls.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        /**
         * Waits up to 20 s and turns a missing line into the word timeout, so a stalled connection
         * fails an assertion instead of hanging or handing null to startsWith.
         */
        String next() throws InterruptedException {
            String line = lines.poll(20, TimeUnit.SECONDS);
            return line == null ? "timeout" : line;
        }

        /**
         * Discards lines until one starts with prefix, which suits callbacks whose neighbours
         * vary, such as results still arriving after stopCapture; it also stops on timeout so the
         * loop always ends.
         */
        String await(String prefix) throws InterruptedException {
            String line;
            do {
                line = next();
            } while (!line.startsWith(prefix) && !line.equals("timeout"));
            return line;
        }

        public void onConnectionError(DocReaderException error) { lines.add("connectionError " + error.getMessage()); }
        public void onConnected() { lines.add("connected"); }
        public void onUnexpectedError(DocReaderException error) { lines.add("unexpectedError " + error.getMessage()); }
        public void onDisconnected() { lines.add("disconnected"); }
        public void onDocumentFound() { lines.add("documentFound"); }
        public void onError(DocReaderException error) { lines.add("error " + error.getMessage()); }
        public void onChipFile(ReaderCommand command) { lines.add("chip " + command.getCode() + " " + command.getPayload().length); }
        public void onBarcode(byte[] bytes) { lines.add("barcode " + bytes.length); }
        public void onInfo(ReaderDetails info) { lines.add("mrz " + info.getDocumentNumber()); }
        public void onImageCaptured(int imageType) { lines.add("imageCaptured " + imageType); }
        public void onImageReceived(int imageType, byte[] data) { lines.add("image " + imageType + " " + data.length); }
        public void onLicense(ReaderInfo readerInfo) { lines.add("license " + readerInfo.getLicenseNumber()); }
        public void onCaptureComplete() { lines.add("captured"); }
        public void onSettingsUpdated() { lines.add("settingsSent"); }
        public void onSettingsError(DocReaderException error) { lines.add("settingsFailed " + error.getMessage()); }
        public void onSuccess() { lines.add("stopped"); }
        public void onFailure(DocReaderException error) { lines.add("stopFailed " + error.getMessage()); }
    }

    @BeforeClass
    public static void startReader() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("key", "secret");
        settings.setProperty("keyId", "demo");
        settings.setProperty("input", "src/test/resources/sample");
        settings.setProperty("mdns", "false");
        reader = new ReaderStandIn(settings);
        reader.start();
    }

    @AfterClass
    public static void stopReader() {
        reader.stop();
    }

    private static ReaderConnection connect(Events events, String key) throws Exception {
        ReaderConnection connection = ReaderConnection.createForHost("demo", key, "127.0.0.1", reader.getPort(), events);
        connection.start();
        return connection;
    }

    /** Waits for onConnected and for the connection to finish its start, as a user's next tap would. */
    private static void awaitReady(Events events, ReaderConnection connection) throws Exception {
        // Consumes the connected line, then polls isProcessing every 50 ms for at most 100 rounds,
        // about 5 s, and returns even if the connection is still busy.
        assertEquals("connected", events.next());
        for (int i = 0; i < 100 && connection.isProcessing(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void connectsReadsSettingsAndDisconnects() throws Exception {
        Events events = new Events();
        ReaderConnection connection = connect(events, "secret");
        assertEquals("connected", events.next());
        // The values 1 and 2 come from the sample folder; changedSettingReachesTheReader puts them
        // back after changing them.
        assertEquals(1, connection.getSettings().basic().getVisibleImage());
        assertEquals(2, connection.getSettings().basic().getPhotoImage());
        connection.stop();
        assertEquals("disconnected", events.next());
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        Events events = new Events();
        ReaderConnection connection = connect(events, "wrong");
        // A refused key is reported through onConnectionError with the InvalidAuthKeyException
        // text, as the very first line, so no connected line comes before it.
        assertEquals("connectionError " + new InvalidAuthKeyException().getMessage(), events.next());
        connection.stop();
    }

    @Test
    public void captureDeliversEveryResult() throws Exception {
        Events events = new Events();
        ReaderConnection connection = connect(events, "secret");
        awaitReady(events, connection);
        // Four flag bits are combined here. The lines below expect exactly ten callbacks in this
        // order, with sizes taken from the sample files, for example a 55-byte barcode and a
        // 632-byte chip file with code 2.
        connection.startCapture(events, 1 | 2 | 4 | 8);
        assertEquals("documentFound", events.next());
        assertTrue(events.next().startsWith("mrz "));
        assertTrue(events.next().startsWith("license "));
        assertEquals("barcode 55", events.next());
        assertEquals("chip 2 632", events.next());
        assertEquals("imageCaptured 1", events.next());
        assertEquals("imageCaptured 2", events.next());
        assertEquals("image 1 630", events.next());
        assertEquals("image 2 632", events.next());
        assertEquals("captured", events.next());
        connection.stop();
    }

    @Test
    public void stopCaptureStopsACapture() throws Exception {
        Events events = new Events();
        ReaderConnection connection = connect(events, "secret");
        awaitReady(events, connection);
        connection.startCapture(events, 1 | 2 | 4 | 8);
        assertEquals("documentFound", events.next());
        // Called right after documentFound while the capture is running; the outcome comes later
        // through onSuccess, hence await rather than next.
        assertTrue(connection.stopCapture(events));
        assertEquals("stopped", events.await("stopped"));
        assertTrue(!connection.isBusy());
        connection.stop();
        assertEquals("disconnected", events.await("disconnected"));
    }

    @Test
    public void changedSettingReachesTheReader() throws Exception {
        Events events = new Events();
        ReaderConnection connection = connect(events, "secret");
        awaitReady(events, connection);
        JsonFactory json = new JsonFactory();
        // Builds a separate ReaderSettings from the connection's settings serialised to JSON, so
        // the change below reaches the reader only through updateSettings.
        SettingsProvider changed = new ReaderSettings(json, ReaderSettings.toJson(connection.getSettings(), json));
        changed.basic().setVisibleImage(2);
        connection.updateSettings(changed, events);
        assertEquals("settingsSent", events.next());
        connection.stop();

        Events again = new Events();
        ReaderConnection second = connect(again, "secret");
        awaitReady(again, second);
        assertEquals(2, second.getSettings().basic().getVisibleImage());
        // Restores the sample value 1, this time through the connection's own settings object, so
        // tests expecting 1 pass in whatever order JUnit runs them.
        second.getSettings().basic().setVisibleImage(1);
        second.updateSettings(second.getSettings(), again);
        assertEquals("settingsSent", again.next());
        second.stop();
    }

    @Test
    public void failedImageRetrievalEndsTheCapture() throws Exception {
        Events events = new Events();
        // No connection is involved: callbacks are fed by hand, and the completion action only
        // appends done to the queue.
        CaptureController capture = new CaptureController(new AamvaObjectFactory(), events, 2, () -> events.lines.add("done"));
        // After one image is reported captured and the capture completes, the controller holds a
        // session; an error must then clear it.
        capture.onImageCaptured(7, 1);
        capture.onCaptureComplete();
        assertNotNull(capture.getSession());
        capture.onError(new DocReaderException("no image 7"));
        assertNull(capture.getSession());
    }

    /** A reply taken in the same pass in which a request goes out still reaches the protocol. */
    @Test
    public void replyTakenWithARequestReachesTheProtocol() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and the peer answers every text message with
        // reply to followed by that message.
        WebSocketServer peer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onStart() { started.countDown(); }
            public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            public void onMessage(WebSocket conn, String message) { conn.send("reply to " + message); }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onError(WebSocket conn, Exception ex) { }
        };
        peer.start();
        // Waits until the server is bound before the connection uses getPort.
        assertTrue(started.await(10, TimeUnit.SECONDS));

        BlockingQueue<String> delivered = new LinkedBlockingQueue<>();
        // Once the link is up, a request goes out on every pass until a reply has reached it.
        ReaderTransport protocol = new ReaderTransport() {
            private boolean open;
            public void setController(Controller info) { open = info != null; }
            public boolean isReady() { return open; }
            public String receive() {
                // Parks 5 ms per pass so the repeated calls do not spin.
                LockSupport.parkNanos(5_000_000);
                // A request is returned only while open and before anything has been delivered, so
                // requests stop once the first reply reaches send.
                return open && delivered.isEmpty() ? "request" : null;
            }
            public void send(String data) { delivered.add(data); }
            public void setCallback(SessionListener listener) { }
        };
        AesCipher cipher = new AesCipher();
        // Built directly with the scripted transport; one AesCipher instance serves both the
        // controller factory and the connection.
        ReaderConnection connection = new ReaderConnection(new NetworkReaderDescriptor("127.0.0.1", peer.getPort()), new Events(), protocol,
                new ControllerFactoryImpl(new AamvaObjectFactory(), cipher), new ThreadNotificationDispatcher(), cipher, "demo", "secret");
        connection.start();
        // The first string passed to send must be the peer's reply; if a reply taken in the same
        // pass as a request were lost, this poll would time out after 20 s.
        assertEquals("reply to request", delivered.poll(20, TimeUnit.SECONDS));
        connection.stop();
        peer.stop();
    }
}
