/*
 * Callbacks a ReaderLink uses for connection outcome, link failures and each incoming message.
 */
package com.welrotec.docreader;

interface ReaderLinkListener {

    void onConnected();

    void onConnectFailed(final String errorMessage);

    void onConnectionError(final String errorMessage);

    void onMessage(final String message);
}
