/*
 * Stand-in for the AT10Ki/CR5400i document reader device, for tests and manual runs. It is NOT the
 * device: it only speaks the protocol the library expects. This part turns the files of the input
 * folder into the messages of one capture; it holds no document of its own.
 */
package readerstub;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The messages of one capture, read from the input folder in this order (a missing file is skipped):
 * CAPTURE_DOCFOUND; CAPTURE_MRZ {"mrz": mrz.json}; CAPTURE_AAMVA aamva.json; CAPTURE_BARCODE
 * {"barcode": barcode.bin}; CAPTURE_SMARTCARD_FILE {"id","name","data"} per chip-&lt;id&gt;-&lt;name&gt;.bin;
 * CAPTURE_IMAGE_CAPTURED {"id","type"} per page image (ir.jpg 1, visible.jpg 2, uv.jpg 3,
 * barcode.jpg 4, photo.jpg 5); CAPTURED.
 */
final class InputFolder {

    static final String[] PAGE_IMAGES = {"ir.jpg", "visible.jpg", "uv.jpg", "barcode.jpg", "photo.jpg"};
    private static final Pattern CHIP_FILE = Pattern.compile("chip-(\\d+)-(.+)\\.bin");

    /** One message to send: its type and its "d" object as JSON text. */
    static final class Message {
        final String type;
        final String data;

        Message(final String type, final String data) {
            this.type = type;
            this.data = data;
        }
    }

    final List<Message> messages = new ArrayList<>();
    /** Page image bytes by the id given in CAPTURE_IMAGE_CAPTURED. */
    final Map<Integer, byte[]> images = new LinkedHashMap<>();

    private final JsonFactory json;

    private InputFolder(final JsonFactory json) {
        this.json = json;
    }

    /** Reads the folder now; a JSON file that is not one JSON object fails with an IOException. */
    static InputFolder read(final Path dir, final JsonFactory json, final IntSupplier nextImageId) throws IOException {
        final InputFolder f = new InputFolder(json);
        f.add("CAPTURE_DOCFOUND", "{}");

        final Path mrz = dir.resolve("mrz.json");
        if (Files.isRegularFile(mrz)) {
            final String obj = f.fileObject(mrz);
            f.add("CAPTURE_MRZ", object(json, g -> { g.writeFieldName("mrz"); g.writeRawValue(obj); }));
        }
        final Path aamva = dir.resolve("aamva.json");
        if (Files.isRegularFile(aamva)) {
            f.add("CAPTURE_AAMVA", f.fileObject(aamva));
        }
        final Path barcode = dir.resolve("barcode.bin");
        if (Files.isRegularFile(barcode)) {
            final byte[] bytes = Files.readAllBytes(barcode);
            f.add("CAPTURE_BARCODE", object(json, g -> g.writeBinaryField("barcode", bytes)));
        }

        // chip files in the order of their id, then name
        final TreeMap<String, Path> chips = new TreeMap<>();
        try (Stream<Path> list = Files.list(dir)) {
            list.forEach(p -> {
                final Matcher m = CHIP_FILE.matcher(p.getFileName().toString());
                if (m.matches() && Files.isRegularFile(p)) {
                    chips.put(String.format("%010d-%s", Long.parseLong(m.group(1)), m.group(2)), p);
                }
            });
        }
        for (final Path p : chips.values()) {
            final Matcher m = CHIP_FILE.matcher(p.getFileName().toString());
            m.matches();
            final int id = Integer.parseInt(m.group(1));
            final String name = m.group(2);
            final byte[] bytes = Files.readAllBytes(p);
            f.add("CAPTURE_SMARTCARD_FILE", object(json, g -> {
                g.writeNumberField("id", id);
                g.writeStringField("name", name);
                g.writeBinaryField("data", bytes);
            }));
        }

        for (int i = 0; i < PAGE_IMAGES.length; i++) {
            final Path p = dir.resolve(PAGE_IMAGES[i]);
            if (Files.isRegularFile(p)) {
                final int id = nextImageId.getAsInt();
                final int type = i + 1;
                f.images.put(id, Files.readAllBytes(p));
                f.add("CAPTURE_IMAGE_CAPTURED", object(json, g -> { g.writeNumberField("id", id); g.writeNumberField("type", type); }));
            }
        }
        f.add("CAPTURED", "{}");
        return f;
    }

    private void add(final String type, final String data) {
        messages.add(new Message(type, data));
    }

    private String fileObject(final Path file) throws IOException {
        try {
            return compactObject(json, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (final IOException e) {
            throw new IOException(file.getFileName() + ": " + e.getMessage(), e);
        }
    }

    interface Fields {
        void write(JsonGenerator g) throws IOException;
    }

    /** A JSON object holding the fields that {@code fields} writes. */
    static String object(final JsonFactory json, final Fields fields) throws IOException {
        final StringWriter w = new StringWriter();
        try (JsonGenerator g = json.createGenerator(w)) {
            g.writeStartObject();
            fields.write(g);
            g.writeEndObject();
        }
        return w.toString();
    }

    /** The text as compact JSON, if it is exactly one JSON object; an IOException otherwise. */
    static String compactObject(final JsonFactory json, final String text) throws IOException {
        final StringWriter w = new StringWriter();
        try (JsonParser p = json.createParser(text); JsonGenerator g = json.createGenerator(w)) {
            if (p.nextToken() != JsonToken.START_OBJECT) {
                throw new IOException("not a JSON object");
            }
            g.copyCurrentStructure(p);
            if (p.nextToken() != null) {
                throw new IOException("text after the JSON object");
            }
        }
        return w.toString();
    }
}
