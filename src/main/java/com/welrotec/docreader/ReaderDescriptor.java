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
     * Reader host address
     *
     * @return reader host address
     */
    String getHost();
    /**
     * Reader protocol scheme
     *
     * @return reader protocol scheme
     */
    String getProtocol();
    /**
     * Reader API compatibility version
     *
     * @return reader API compatibility version
     */
    String getVersion();
    /**
     * Reader description payload.
     *
     * @throws DocReaderException on error
     *
     * @return reader description payload
     */
    byte[] getPayload() throws DocReaderException;
}
