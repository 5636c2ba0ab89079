/*
 * Link to a reader: connect reports progress and messages through a ReaderLinkListener; writes
 * take bytes or text.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

interface ReaderLink {

    void connect(final String address, final ReaderLinkListener listener);

    void disconnect();

    void writeBytes(final byte[] data) throws DocReaderException;

    void write(final String data) throws DocReaderException;

}
