/*
 * Exercises AesCipher with a 32-byte key of repeated sevens. encrypt puts a 16-byte IV before the
 * ciphertext, decrypt reads the IV back from there, and decryptWithIv takes it separately. Wrong
 * key, IV or data lengths, and use before setKey, throw DocReaderException with the message built
 * by Messages.
 */
package com.welrotec.docreader.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.welrotec.docreader.error.DocReaderException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class AesCipherTest {

    private static AesCipher keyed() throws DocReaderException {
        AesCipher c = new AesCipher();
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 7);
        c.setKey(key);
        return c;
    }

    private static void assertFails(String expected, ThrowingRunnable call) {
        DocReaderException e = assertThrows(DocReaderException.class, call);
        assertFalse(e.getMessage().isEmpty());
        assertEquals(expected, e.getMessage());
    }

    @Test
    public void encryptPrependsIvAndDecryptRestores() throws Exception {
        AesCipher c = keyed();
        byte[] plain = "twenty bytes of text".getBytes("UTF-8");
        byte[] enc = c.encrypt(plain);
        // Twenty plaintext bytes pad to two 16-byte blocks, 32 bytes, and the IV in front adds 16,
        // giving 48.
        assertEquals(16 + 32, enc.length);
        assertArrayEquals(plain, c.decrypt(enc));
        // Splitting the output after its first 16 bytes gives the ciphertext and the IV that
        // decryptWithIv expects.
        assertArrayEquals(plain, c.decryptWithIv(Arrays.copyOfRange(enc, 16, enc.length), Arrays.copyOf(enc, 16)));
    }

    @Test
    public void keyOfWrongLengthRejected() throws Exception {
        AesCipher c = new AesCipher();
        assertFails(Messages.format("ERR_INV_AES_KEY_LENGTH", 16), () -> c.setKey(new byte[16]));
    }

    @Test
    public void ivOfWrongLengthRejected() throws Exception {
        AesCipher c = keyed();
        assertFails(Messages.lookup("ERR_INV_AES_IV_LENGTH"), () -> c.decryptWithIv(new byte[16], new byte[8]));
    }

    @Test
    public void encryptedDataShorterThan17BytesRejected() throws Exception {
        AesCipher c = keyed();
        // Sixteen bytes would be the IV alone, and the message carries that length.
        assertFails(Messages.format("ERR_INV_AES_ENCRYPTED_DATA_LENGTH", 16), () -> c.decrypt(new byte[16]));
    }

    @Test
    public void useWithoutKeyRejected() throws Exception {
        AesCipher c = new AesCipher();
        // A cipher without a key reports an invalid state rather than a length error.
        assertFails(Messages.lookup("ERR_INV_STATE"), () -> c.encrypt(new byte[4]));
    }
}
