/*
 * Round-trips a NetworkReaderDescriptor through toBytes and ReaderFactory.fromBytes. It expects
 * the name, a ws endpoint built from host and port 8443, a fixed model and an empty serial number,
 * and it expects fromBytes to throw DocReaderException once the last three bytes are dropped.
 */
package com.welrotec.docreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welrotec.docreader.error.DocReaderException;

import java.util.Arrays;

import org.junit.Test;

public class NetworkReaderDescriptorTest {

    @Test
    public void fromBytesRestoresDescriptor() throws Exception {
        ReaderDescriptor r = ReaderFactory.fromBytes(new NetworkReaderDescriptor("Reader-7", 8443).toBytes());
        assertEquals("Reader-7", r.getName());
        assertEquals("ws://Reader-7:8443", r.getEndpoint());
        assertEquals("at10ki", r.getModel());
        assertEquals("", r.getSerialNumber());
    }

    @Test
    public void truncatedBytesAreRejected() throws Exception {
        byte[] b = new NetworkReaderDescriptor("Reader-7", 8443).toBytes();
        assertThrows(DocReaderException.class, () -> ReaderFactory.fromBytes(Arrays.copyOf(b, b.length - 3)));
    }
}
