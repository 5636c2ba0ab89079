package com.welrotec.docreader.aamva;

/**
 * Interface used for listening for an exchanged symmetric key
 *
 */
public interface SymmetricKeySink {
    /**
     * Called when each key exchange operation is completed and a symmetric key found
     */
    void setSymmetricKey(final byte[] symmetricKey);
}
