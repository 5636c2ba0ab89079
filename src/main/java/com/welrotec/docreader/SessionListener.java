/*
 * Receives the outcome of a stop request: completion or an error.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

interface SessionListener {
    void onComplete();
    void onError(final DocReaderException error);
}
