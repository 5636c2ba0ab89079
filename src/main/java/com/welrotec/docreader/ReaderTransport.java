/*
 * Protocol engine driven by ReaderConnection's worker: controller and callback installed, incoming
 * messages fed with send, requests polled with receive.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

interface ReaderTransport {

    void setController(final Controller controller);

    boolean isReady();

    String receive() throws DocReaderException;

    void send(final String data) throws DocReaderException;

    void setCallback(final SessionListener listener);

}
