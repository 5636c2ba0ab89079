/*
 * Holds one document reader's description (a lower-cased key, the display name, serial number,
 * model, WebSocket endpoint URLs and plain addresses) and turns it into a byte array and back. A
 * descriptor comes from a discovery record, from a host name and port, or from bytes that toBytes
 * wrote earlier. The byte constructor reads fields in exactly the order toBytes writes them. Only
 * the byte constructor can set endpointIndex to anything but 0, and endpointIndex picks which
 * endpoint getEndpoint returns.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.discovery.ServiceInfo;
import com.welrotec.docreader.error.DocReaderException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes one reader. It can be rebuilt from the bytes that toBytes produces, or created from a
 * discovery record or from a host and port.
 */
class NetworkReaderDescriptor implements ReaderDescriptor {

    private final String key;

    private final String name;

    private final String serialNumber;

    private final String model;

    private final List<String> endpoints = new ArrayList<>();

    /**
     * No getter returns this list, but toBytes writes it out so that it survives a round trip
     * through bytes.
     */
    private final List<String> addresses = new ArrayList<>();

    private int endpointIndex;

    NetworkReaderDescriptor(final ServiceInfo info) {

        // The key is the name in lower case, so names that differ only in case give the same key.
        this.key = NetworkReaderDescriptor.toKey(info.getName());
        // The name keeps its original case while the key is lower-cased: for "Reader-A" the key is
        // "reader-a" and getName still returns "Reader-A".
        this.name = info.getName();
        this.endpoints.addAll(info.getWsAddresses());
        this.addresses.addAll(info.getAddresses());
        // getAttribute may return null, and isSupported tests this for both sn and model, so for a
        // record that isSupported accepts, both fields here are non-null.
        this.serialNumber = info.getAttribute("sn");
        this.model = info.getAttribute("model");
    }

    NetworkReaderDescriptor(final String name, final int port) {
        this.key = NetworkReaderDescriptor.toKey(name);
        this.name = name;
        this.endpoints.add(String.format("ws://%s:%d", name.trim(), port));
        this.serialNumber = "";
        this.model = "at10ki";
    }

    /**
     * A null or empty array is rejected before any read, and any IOException from reading becomes
     * DocReaderException.
     */
    NetworkReaderDescriptor(final byte[] bytes) throws DocReaderException {

        if(bytes == null) {
            throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        } else if(bytes.length == 0) {
            throw new IllegalArgumentException(Messages.lookup("ERR_INV_ARG"));
        }

        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        final DataInputStream dis = new DataInputStream(bais);

        try {
            // The read order must match the write order in toBytes exactly. Each read consumes the
            // stream in sequence, so moving one field shifts every field after it.
            this.key = dis.readUTF();
            this.name = dis.readUTF();
            this.serialNumber = dis.readUTF();
            this.model = dis.readUTF();
            // The index is restored with no range check against the endpoint list, so a value
            // outside that list fails only later, in getEndpoint.
            this.endpointIndex = dis.readInt();

            // Counts come from the data. A count of zero or less adds nothing. Data that is too
            // short raises EOFException, which becomes DocReaderException.
            final int count = dis.readInt();

            for(int i = 0; i < count; ++i) {
                this.endpoints.add(dis.readUTF());
            }

            final int addressCount = dis.readInt();

            for(int i = 0; i < addressCount; ++i) {
                this.addresses.add(dis.readUTF());
            }

        } catch (IOException e) {
            throw new DocReaderException(Messages.describeError("ERR_DESERIALIZING", e, "ReaderInfo"));
        }
    }

    /**
     * Uses String.toLowerCase with the JVM's default locale. A null name throws
     * NullPointerException, so both name-based constructors throw on null.
     */
    static String toKey(final String name) {
        return name.toLowerCase();
    }

    /**
     * Returns false at once when the model attribute is missing, and otherwise requires both the
     * model match and an sn attribute.
     */
    static boolean isSupported(final ServiceInfo info) {

        String model = info.getAttribute("model");

        if(model == null) {
            return false;
        }

        model = model.toLowerCase();

        // The model match ignores case and accepts substrings, so "AT10Ki-2" qualifies. A serial
        // number attribute must also be present.
        return (model.indexOf("at10ki") != -1 || model.indexOf("cr5400i") != -1) && info.getAttribute("sn") != null;
    }

    String getKey() {
        return this.key;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getEndpoint() {
        // endpointIndex is 0 unless it was restored from bytes. An empty endpoint list, or an
        // index outside it, throws IndexOutOfBoundsException.
        return this.endpoints.get(this.endpointIndex);
    }

    @Override
    public String getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public String getModel() {
        return this.model;
    }

    /**
     * The layout is key, name, serial number and model as writeUTF strings with two-byte length
     * prefixes, then endpointIndex and the endpoint count as four-byte ints, then the endpoints,
     * the address count and the addresses. One endpoint and no addresses end with int 1, that
     * string, then int 0.
     */
    @Override
    public byte[] toBytes() throws DocReaderException {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);

        try {
            // writeUTF needs non-null strings of at most 65535 encoded bytes. An oversized string
            // raises UTFDataFormatException, which is reported as DocReaderException.
            dos.writeUTF(this.key);
            dos.writeUTF(this.name);
            dos.writeUTF(this.serialNumber);
            dos.writeUTF(this.model);
            dos.writeInt(this.endpointIndex);
            dos.writeInt(this.endpoints.size());

            for(final String v : this.endpoints) {
                dos.writeUTF(v);
            }

            dos.writeInt(this.addresses.size());

            for(final String v : this.addresses) {
                dos.writeUTF(v);
            }

            // Closing flushes the data stream before the buffer is read below.
            dos.close();

        } catch (IOException e) {
            throw new DocReaderException(Messages.describeError("ERR_SERIALIZING", e, "ReaderInfo"));
        }

        return baos.toByteArray();
    }
}
