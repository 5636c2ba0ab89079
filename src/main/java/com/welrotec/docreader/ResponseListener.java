/*
 * Receives the integer event id parsed from a reader message.
 */
package com.welrotec.docreader;

public interface ResponseListener {

    void onResponse(int eventId);

}
