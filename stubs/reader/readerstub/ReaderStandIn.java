/*
 * Stand-in for the AT10Ki/CR5400i document reader device, for tests and manual runs. It is NOT the
 * device: it only speaks, over an encrypted WebSocket announced by mDNS, the protocol the library
 * expects, and it holds no document of its own (everything it captures comes from an input folder).
 */
package readerstub;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A WebSocket server on host:port, announced as a "_ws._tcp.local." service with the properties
 * model and sn. Protocol: the client's first text frame {"k": its secp521r1 point} is answered with
 * {"k": own point, "e": a random 32-byte session key encrypted (AES/CBC/PKCS5) under
 * SHA-256(ECDH secret), "iv": that IV}; from then on every frame is binary, 16-byte IV first, under the
 * session key. Requests {"t","i","d"} get replies {"t", the request's "i", "d"}: CONNECT, SESSION_OPEN,
 * GET_SETTINGS, SET_SETTINGS, CAPTURE (messages from the input folder, see {@link InputFolder}),
 * CAPTURE_STOP, RETRIEVE_IMAGE. From a test: {@code new ReaderStandIn(props).start()}, then
 * {@link #getPort()}, and {@link #stop()}.
 */
public final class ReaderStandIn {

    public static final String USAGE = "usage: java -cp <test-classes>:<jars> readerstub.ReaderStandIn"
            + " key=<auth key> input=<folder> [keyId=<auth key ID; any if unset>] [host=127.0.0.1]"
            + " [port=0 (any free port)] [name=Reader stand-in] [model=AT10Ki] [sn=STANDIN0001]"
            + " [settings=<input>/settings.json] [pause=200 (ms before each capture message)] [mdns=true]"
            + "  (each setting may also be given as -Dreader.<setting>=<value>; arguments win)";

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SERVICE_TYPE = "_ws._tcp.local.";

    private final JsonFactory json = new JsonFactory();
    private final String host;
    private final int requestedPort;
    private final String name;
    private final String model;
    private final String sn;
    private final String keyId;
    private final String key;
    private final Path input;
    private final Path settingsFile;
    private final boolean settingsGiven;
    private final long pauseMs;
    private final boolean mdns;
    private final AtomicInteger sessionIds = new AtomicInteger();
    private final AtomicInteger imageIds = new AtomicInteger();

    /** The settings it holds, as {"settings": {...}}. */
    private volatile String settings;
    private Server server;
    private JmDNS jmdns;

    /** Takes the settings named in {@link #USAGE} (key and input are required). */
    public ReaderStandIn(final Properties p) {
        key = p.getProperty("key");
        final String in = p.getProperty("input");
        if (key == null || key.isEmpty() || in == null || in.isEmpty()) {
            throw new IllegalArgumentException("settings 'key' and 'input' are required\n" + USAGE);
        }
        input = Paths.get(in);
        keyId = p.getProperty("keyId");
        host = p.getProperty("host", "127.0.0.1");
        requestedPort = Integer.parseInt(p.getProperty("port", "0"));
        name = p.getProperty("name", "Reader stand-in");
        model = p.getProperty("model", "AT10Ki");
        sn = p.getProperty("sn", "STANDIN0001");
        settingsGiven = p.getProperty("settings") != null;
        settingsFile = settingsGiven ? Paths.get(p.getProperty("settings")) : input.resolve("settings.json");
        // The library's worker polls every 100 ms and hands every reply to the current request: a
        // capture message still queued when CAPTURE_STOP goes out fails it (mismatched id). 200 ms
        // keeps at most one message waiting, so a stop mid-way works.
        pauseMs = Long.parseLong(p.getProperty("pause", "200"));
        mdns = Boolean.parseBoolean(p.getProperty("mdns", "true"));
    }

    /** System properties reader.&lt;setting&gt;, then arguments &lt;setting&gt;=&lt;value&gt;. */
    public static Properties settingsFrom(final String[] args) {
        final Properties p = new Properties();
        for (final String n : System.getProperties().stringPropertyNames()) {
            if (n.startsWith("reader.")) {
                p.setProperty(n.substring("reader.".length()), System.getProperty(n));
            }
        }
        for (final String a : args) {
            final int eq = a.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("not a setting: " + a + "\n" + USAGE);
            }
            p.setProperty(a.substring(0, eq), a.substring(eq + 1));
        }
        return p;
    }

    public static void main(final String[] args) throws Exception {
        final ReaderStandIn reader;
        try {
            reader = new ReaderStandIn(settingsFrom(args));
        } catch (final IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(reader::stop));
        reader.start();
    }

    /** Reads the settings file, listens, and announces the service; returns once all is up. */
    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        settings = loadSettings();
        final InetAddress addr = InetAddress.getByName(host);
        final Server s = new Server(new InetSocketAddress(addr, requestedPort));
        s.setReuseAddr(true);
        s.start();
        try {
            if (!s.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("WebSocket server did not start");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting");
        }
        if (s.startError != null) {
            throw new IOException("cannot listen on " + host + ":" + requestedPort + ": " + s.startError, s.startError);
        }
        server = s;
        log("listening on ws://" + host + ":" + getPort() + " (input " + input.toAbsolutePath() + ")");
        if (mdns) {
            try {
                jmdns = JmDNS.create(addr);
                final Map<String, String> props = new HashMap<>();
                props.put("model", model);
                props.put("sn", sn);
                jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, name, getPort(), 0, 0, props));
                log("announced '" + name + "' as " + SERVICE_TYPE + " on " + addr.getHostAddress() + " (model=" + model + ", sn=" + sn + ")");
            } catch (final IOException e) {
                stop();
                throw e;
            }
        }
    }

    /** The port it listens on (the free port picked when port was 0). */
    public int getPort() {
        return server.getPort();
    }

    public String getHost() {
        return host;
    }

    /** Unregisters the mDNS service, ends captures and closes the server. */
    public synchronized void stop() {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            try {
                jmdns.close();
            } catch (final IOException e) {
                log("closing JmDNS: " + e);
            }
            jmdns = null;
        }
        if (server != null) {
            for (final WebSocket c : server.getConnections()) {
                final Link l = c.getAttachment();
                if (l != null) {
                    l.cancelCapture();
                }
            }
            try {
                server.stop(1000);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            log("stopped");
        }
    }

    private String loadSettings() throws IOException {
        if (!Files.isRegularFile(settingsFile)) {
            if (settingsGiven) {
                throw new IOException("settings file not found: " + settingsFile);
            }
            log("no " + settingsFile + ": holding empty settings");
            return "{\"settings\":{}}";
        }
        try {
            return settingsObject(new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8));
        } catch (final IOException e) {
            throw new IOException(settingsFile + ": " + e.getMessage(), e);
        }
    }

    /** {"settings": {...}} from a JSON object holding a "settings" object, else an IOException. */
    private String settingsObject(final String text) throws IOException {
        try (JsonParser p = json.createParser(text)) {
            if (p.nextToken() != JsonToken.START_OBJECT) {
                throw new IOException("not a JSON object");
            }
            String found = null;
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                final String field = p.currentName();
                if (p.nextToken() == JsonToken.START_OBJECT && "settings".equalsIgnoreCase(field)) {
                    found = InputFolder.object(json, g -> {
                        g.writeFieldName("settings");
                        g.copyCurrentStructure(p);
                    });
                } else {
                    p.skipChildren();
                }
            }
            if (found == null) {
                throw new IOException("no \"settings\" object");
            }
            return found;
        } catch (final JsonProcessingException e) {
            throw new IOException("not valid JSON: " + e.getOriginalMessage(), e);
        }
    }

    private String message(final String text) throws IOException {
        return InputFolder.object(json, g -> g.writeStringField("message", text));
    }

    static byte[] aes(final int mode, final byte[] key, final byte[] iv, final byte[] data) throws GeneralSecurityException {
        final Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    private static byte[] random(final int n) {
        final byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String shorten(final String s) {
        return s.length() > 120 ? s.substring(0, 120) + "..." : s;
    }

    static void log(final String line) {
        System.out.println(LocalTime.now() + " [reader stand-in] " + line);
    }

    /** A request: type, id, and its "d" object as JSON text (or why it is not one). */
    private static final class Request {
        String type;
        int id = -1;
        String data;
        String dataError;
    }

    /** One capture being sent. */
    private static final class Capture {
        final int id;
        final List<InputFolder.Message> messages;
        volatile boolean cancelled;
        volatile boolean done;

        Capture(final int id, final List<InputFolder.Message> messages) {
            this.id = id;
            this.messages = messages;
        }
    }

    /** The state of one client connection. */
    private final class Link {
        private final WebSocket conn;
        private final String peer;
        private byte[] sessionKey;
        private boolean connected;
        private Capture capture;
        private Map<Integer, byte[]> images = Collections.emptyMap();

        Link(final WebSocket conn) {
            this.conn = conn;
            this.peer = String.valueOf(conn.getRemoteSocketAddress());
        }

        void onText(final String text) {
            byte[] k = null;
            try (JsonParser p = json.createParser(text)) {
                if (p.nextToken() == JsonToken.START_OBJECT) {
                    while (p.nextToken() == JsonToken.FIELD_NAME) {
                        final String field = p.currentName();
                        p.nextToken();
                        if ("k".equals(field)) {
                            k = p.getBinaryValue();
                        } else {
                            p.skipChildren();
                        }
                    }
                }
            } catch (final IOException e) {
                k = null;
            }
            if (k == null) {
                log(peer + " text frame ignored (not a key exchange): " + shorten(text));
                return;
            }
            try {
                conn.send(keyExchange(k));
                log(peer + " KEY_EXCHANGE -> session key sent");
            } catch (final GeneralSecurityException | IOException | RuntimeException e) {
                log(peer + " KEY_EXCHANGE failed: " + e);
                conn.close(1008, "key exchange failed");
            }
        }

        private synchronized String keyExchange(final byte[] peerPoint) throws GeneralSecurityException, IOException {
            final ECParameterSpec curve = ECNamedCurveTable.getParameterSpec("secp521r1");
            final PublicKey peerKey = KeyFactory.getInstance("ECDH", BC)
                    .generatePublic(new ECPublicKeySpec(curve.getCurve().decodePoint(peerPoint), curve));
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", BC);
            generator.initialize(new ECGenParameterSpec("secp521r1"));
            final KeyPair own = generator.generateKeyPair();
            final KeyAgreement agreement = KeyAgreement.getInstance("ECDH", BC);
            agreement.init(own.getPrivate());
            agreement.doPhase(peerKey, true);
            final byte[] wrapKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());

            final byte[] newKey = random(32);
            final byte[] iv = random(16);
            final byte[] encrypted = aes(Cipher.ENCRYPT_MODE, wrapKey, iv, newKey);
            final byte[] point = ((ECPublicKey) own.getPublic()).getQ().getEncoded(false);
            final String reply = InputFolder.object(json, g -> {
                g.writeBinaryField("k", point);
                g.writeBinaryField("e", encrypted);
                g.writeBinaryField("iv", iv);
            });
            sessionKey = newKey;
            return reply;
        }

        void onBinary(final ByteBuffer buffer) {
            final byte[] frame = new byte[buffer.remaining()];
            buffer.get(frame);
            final byte[] k;
            synchronized (this) {
                k = sessionKey;
            }
            if (k == null || frame.length < 17) {
                log(peer + " binary frame ignored (" + (k == null ? "no key exchange yet" : "too short") + ")");
                return;
            }
            final String text;
            try {
                text = new String(aes(Cipher.DECRYPT_MODE, k, Arrays.copyOf(frame, 16),
                        Arrays.copyOfRange(frame, 16, frame.length)), StandardCharsets.UTF_8);
            } catch (final GeneralSecurityException e) {
                log(peer + " binary frame ignored (does not decrypt: " + e + ")");
                return;
            }
            final Request r = parse(text);
            if (r.type == null || r.id < 0) {
                log(peer + " request ignored (no type or id): " + shorten(text));
                return;
            }
            String outcome;
            try {
                outcome = dispatch(r);
            } catch (final IOException | RuntimeException e) {
                outcome = "failed: " + e;
            }
            log(peer + " " + r.type + " #" + r.id + " -> " + outcome);
        }

        private Request parse(final String text) {
            final Request r = new Request();
            try (JsonParser p = json.createParser(text)) {
                if (p.nextToken() != JsonToken.START_OBJECT) {
                    return r;
                }
                while (p.nextToken() == JsonToken.FIELD_NAME) {
                    final String field = p.currentName();
                    final JsonToken t = p.nextToken();
                    if ("t".equals(field)) {
                        r.type = p.getValueAsString();
                    } else if ("i".equals(field)) {
                        r.id = p.getValueAsInt(-1);
                    } else if ("d".equals(field) && t == JsonToken.START_OBJECT) {
                        final StringWriter w = new StringWriter();
                        try (JsonGenerator g = json.createGenerator(w)) {
                            g.copyCurrentStructure(p);
                        }
                        r.data = w.toString();
                    } else {
                        if ("d".equals(field)) {
                            r.dataError = "payload is not a JSON object";
                        }
                        p.skipChildren();
                    }
                }
            } catch (final IOException e) {
                if (r.data == null && r.dataError == null) {
                    r.dataError = "payload does not parse as JSON: "
                            + (e instanceof JsonProcessingException ? ((JsonProcessingException) e).getOriginalMessage() : e.getMessage());
                }
            }
            return r;
        }

        private String dispatch(final Request r) throws IOException {
            if (!"CONNECT".equals(r.type) && !connected) {
                send("INVALID_COMMAND", r.id, message("not connected: CONNECT first"));
                return "INVALID_COMMAND (not connected)";
            }
            switch (r.type) {
                case "CONNECT":
                    return connect(r);
                case "SESSION_OPEN": {
                    final int id = sessionIds.incrementAndGet();
                    send("SESSION_OPENED", r.id, InputFolder.object(json, g -> g.writeNumberField("id", id)));
                    return "SESSION_OPENED (id " + id + ")";
                }
                case "GET_SETTINGS":
                    send("RETURNED_SETTINGS", r.id, settings);
                    return "RETURNED_SETTINGS";
                case "SET_SETTINGS":
                    return setSettings(r);
                case "CAPTURE":
                    return capture(r);
                case "CAPTURE_STOP":
                    return stopCapture(r);
                case "RETRIEVE_IMAGE":
                    return retrieveImage(r);
                default:
                    send("INVALID_COMMAND", r.id, message("unknown command " + r.type));
                    return "INVALID_COMMAND";
            }
        }

        private String connect(final Request r) throws IOException {
            String gotKeyId = null;
            String gotKey = null;
            if (r.data != null) {
                try (JsonParser p = json.createParser(r.data)) {
                    p.nextToken();
                    while (p.nextToken() == JsonToken.FIELD_NAME) {
                        final String field = p.currentName();
                        p.nextToken();
                        if ("authKeyID".equals(field)) {
                            gotKeyId = p.getValueAsString();
                        } else if ("authKey".equals(field)) {
                            gotKey = p.getValueAsString();
                        } else {
                            p.skipChildren();
                        }
                    }
                }
            }
            connected = key.equals(gotKey) && (keyId == null || keyId.equals(gotKeyId));
            if (connected) {
                send("CONNECTED", r.id, "{}");
                return "CONNECTED (key ID " + gotKeyId + ")";
            }
            send("INVALID_KEY", r.id, message("Invalid authentication key"));
            return "INVALID_KEY (key ID " + gotKeyId + ")";
        }

        private String setSettings(final Request r) throws IOException {
            String error = r.dataError;
            String s = null;
            if (error == null && r.data == null) {
                error = "no settings payload";
            }
            if (error == null) {
                try {
                    s = settingsObject(r.data);
                } catch (final IOException e) {
                    error = e.getMessage();
                }
            }
            if (error != null) {
                send("SET_SETTINGS_ERROR", r.id, message(error));
                return "SET_SETTINGS_ERROR (" + error + ")";
            }
            settings = s;
            send("SETTINGS_UPDATED", r.id, "{}");
            return "SETTINGS_UPDATED";
        }

        private String capture(final Request r) throws IOException {
            synchronized (this) {
                if (capture != null && !capture.done && !capture.cancelled) {
                    send("CAPTURE_ERROR", r.id, message("a capture is already running"));
                    return "CAPTURE_ERROR (busy)";
                }
            }
            final InputFolder folder;
            try {
                folder = InputFolder.read(input, json, imageIds::incrementAndGet);
            } catch (final IOException e) {
                send("CAPTURE_ERROR", r.id, message("input folder: " + e.getMessage()));
                return "CAPTURE_ERROR (" + e.getMessage() + ")";
            }
            final Capture c = new Capture(r.id, folder.messages);
            synchronized (this) {
                images = folder.images;
                capture = c;
            }
            final Thread t = new Thread(() -> run(c), "stand-in capture #" + r.id);
            t.setDaemon(true);
            t.start();
            return folder.messages.size() + " capture messages, " + folder.images.size() + " page images";
        }

        private void run(final Capture c) {
            try {
                for (final InputFolder.Message m : c.messages) {
                    Thread.sleep(pauseMs);
                    synchronized (this) {
                        if (c.cancelled) {
                            return;
                        }
                        send(m.type, c.id, m.data);
                    }
                }
            } catch (final InterruptedException | IOException | RuntimeException e) {
                log(peer + " CAPTURE #" + c.id + " ended: " + e);
            } finally {
                c.done = true;
            }
        }

        private synchronized String stopCapture(final Request r) throws IOException {
            final String what = capture != null && !capture.done && !capture.cancelled
                    ? "capture #" + capture.id + " stopped" : "no capture running";
            cancelCapture();
            send("CAPTURE_STOPPED", r.id, "{}");
            return "CAPTURE_STOPPED (" + what + ")";
        }

        synchronized void cancelCapture() {
            if (capture != null) {
                capture.cancelled = true;
            }
        }

        private String retrieveImage(final Request r) throws IOException {
            int id = -1;
            if (r.data != null) {
                try (JsonParser p = json.createParser(r.data)) {
                    p.nextToken();
                    while (p.nextToken() == JsonToken.FIELD_NAME) {
                        final String field = p.currentName();
                        p.nextToken();
                        if ("image_id".equals(field) || "id".equals(field)) {
                            id = p.getValueAsInt(-1);
                        } else {
                            p.skipChildren();
                        }
                    }
                }
            }
            final byte[] image;
            synchronized (this) {
                image = images.get(id);
            }
            if (image == null) {
                send("INVALID_COMMAND", r.id, message("no image with id " + id));
                return "INVALID_COMMAND (no image " + id + ")";
            }
            send("RETURNED_IMAGE", r.id, InputFolder.object(json, g -> g.writeBinaryField("img", image)));
            return "RETURNED_IMAGE (image " + id + ", " + image.length + " bytes)";
        }

        /** Sends {"t","i","d"} encrypted under the session key, 16-byte IV first. */
        synchronized void send(final String type, final int id, final String data) throws IOException {
            final String text = InputFolder.object(json, g -> {
                g.writeStringField("t", type);
                g.writeNumberField("i", id);
                g.writeFieldName("d");
                g.writeRawValue(data);
            });
            final byte[] iv = random(16);
            final byte[] encrypted;
            try {
                encrypted = aes(Cipher.ENCRYPT_MODE, sessionKey, iv, text.getBytes(StandardCharsets.UTF_8));
            } catch (final GeneralSecurityException e) {
                throw new IOException("encrypting: " + e, e);
            }
            final byte[] frame = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, frame, 16, encrypted.length);
            conn.send(frame);
        }
    }

    private final class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        Server(final InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(final WebSocket conn, final ClientHandshake handshake) {
            conn.setAttachment(new Link(conn));
            log(conn.getRemoteSocketAddress() + " connected");
        }

        @Override
        public void onClose(final WebSocket conn, final int code, final String reason, final boolean remote) {
            final Link l = conn.getAttachment();
            if (l != null) {
                l.cancelCapture();
            }
            log(conn.getRemoteSocketAddress() + " disconnected (" + code + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")");
        }

        @Override
        public void onMessage(final WebSocket conn, final String message) {
            final Link l = conn.getAttachment();
            if (l != null) {
                l.onText(message);
            }
        }

        @Override
        public void onMessage(final WebSocket conn, final ByteBuffer message) {
            final Link l = conn.getAttachment();
            if (l != null) {
                l.onBinary(message);
            }
        }

        @Override
        public void onError(final WebSocket conn, final Exception ex) {
            if (conn == null && started.getCount() > 0) {
                startError = ex;
                started.countDown();
            } else {
                log((conn == null ? "server" : String.valueOf(conn.getRemoteSocketAddress())) + " error: " + ex);
            }
        }
    }
}
