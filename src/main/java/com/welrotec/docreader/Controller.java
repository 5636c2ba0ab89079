/*
 * Common contract for a reader workflow driven by WorkflowManager.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.KeyExchange;

interface Controller {
    KeyExchange getSession();
    void setListener(final SessionListener sessionListener);
    String getName();
}
