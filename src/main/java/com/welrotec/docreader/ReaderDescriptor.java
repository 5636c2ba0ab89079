package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Network reader descriptor
 *
 */
public interface ReaderDescriptor {
    /**
     * Reader name.
     *
     * @return reader name
     */
    String getName();
    /**
     * Reader WebSocket endpoint (ws://host:port)
     *
     * @return reader WebSocket endpoint
     */
    String getEndpoint();
    /**
     * Reader serial number
     *
     * @return reader serial number
     */
    String getSerialNumber();
    /**
     * Reader model
     *
     * @return reader model
     */
    String getModel();
    /**
     * Reader description as bytes, for ReaderFactory.fromBytes.
     *
     * @throws DocReaderException on error
     *
     * @return reader description bytes
     */
    byte[] toBytes() throws DocReaderException;
}
