/*
 * Parses reader messages into event ids and posts each id to a ResponseListener through the
 * executor; processMessage tells the caller whether it handled the text.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.aamva.EventParser;

import org.slf4j.Logger;

class ResponseProcessor implements ResponseListener {

    private static final Logger log = LogTag.getLogger(ResponseProcessor.class);

    private EventParser parser;

    private NotificationDispatcher executor;

    private ResponseListener listener;

    private void notifyListener(final int eventId) {
        this.listener.onResponse(eventId);
    }

    public void onResponse(final int eventId) {
        this.executor.post(() -> this.notifyListener(eventId));
    }

    boolean processMessage(final String text)  {

        try {

            // An id of -1 counts as not an event; it and any exception return false, so the caller
            // handles the message itself.
            final int eventId = this.parser.parseEventId(text);

            if(eventId == -1) {
                return false;
            }

            this.onResponse(eventId);

            return true;

        } catch(Exception e) {
            log.error("Error processing response message", e);
            return false;
        }
    }
}
