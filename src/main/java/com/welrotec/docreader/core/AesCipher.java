/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 32-byte key
 * that must be given through setKey before any other call. encrypt draws a random 16-byte IV and
 * puts it in front of the ciphertext, and decrypt splits that IV back off; both then reach crypt.
 * crypt checks the key, data and IV, re-initialises the one shared Cipher and runs doFinal. Every
 * GeneralSecurityException is logged and rethrown as a DocReaderException with a localised
 * message.
 */
package com.welrotec.docreader.core;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;

import com.welrotec.docreader.error.DocReaderException;

public class AesCipher implements CipherService {

	/**
	 * The single Cipher instance is reused and re-initialised by every crypt call, so access to it
	 * goes through synchronized methods.
	 */
	private final Cipher cipher;

	private static final Logger LOG = LogTag.getLogger(AesCipher.class);
	/**
	 * Null until the first setKey call; after that the same 32-byte array is overwritten in place.
	 */
	private byte[] key;

	/**
	 * If the platform has no provider for the transformation, the failure surfaces here as a
	 * DocReaderException rather than later on first use.
	 */
	public AesCipher() throws DocReaderException {
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		} catch (GeneralSecurityException e) {
			LOG.error("Error creating AES cipher.", e);
			throw new DocReaderException(Messages.describeError("ERR_CREATING_AES_CIPHER", e, new Object[0]));
		}
	}


	/**
	 * Holds the object lock for the whole init and doFinal sequence, so two threads can't
	 * interleave on the shared Cipher or read a key while setKey is writing it.
	 */
	private synchronized byte[] crypt(int mode, byte[] data, byte[] iv) throws DocReaderException {

		checkKeySet();

		if (data == null) {
			LOG.error("AES data to process can't be null!");
			throw new DocReaderException(Messages.lookup("ERR_NULL_ARG"));
		}
		if (data.length == 0) {
			LOG.error("AES data to process can't be empty!");
			throw new DocReaderException(Messages.lookup("ERR_INV_ARG"));
		}
		if (iv == null) {
			LOG.error("IV can't be null!");
			throw new DocReaderException(Messages.lookup("ERR_NULL_ARG"));
		}
		// CBC needs an IV exactly one AES block (16 bytes) long; anything else is rejected here,
		// before Cipher.init gets to see it.
		if (iv.length != 16) {
			LOG.error("Invalid IV size " + iv.length);
			throw new DocReaderException(Messages.lookup("ERR_INV_AES_IV_LENGTH"));
		}

		try {
			// Init is repeated on every call with the current mode, key and IV, so no state from
			// the previous operation carries into this one.
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			if (mode == Cipher.DECRYPT_MODE) {
				LOG.error("Error decrypting data", e);
				throw new DocReaderException(Messages.describeError("ERR_DECRYPTING_DATA", e, new Object[0]));
			} else {
				LOG.error("Error encrypting data", e);
				throw new DocReaderException(Messages.describeError("ERR_ENCRYPTING_DATA", e, new Object[0]));
			}
		}
		try {
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			if (mode == Cipher.DECRYPT_MODE) {
				LOG.error("Error decrypting data", e);
				throw new DocReaderException(Messages.describeError("ERR_DECRYPTING_DATA", e, new Object[0]));
			} else {
				LOG.error("Error encrypting data", e);
				throw new DocReaderException(Messages.describeError("ERR_ENCRYPTING_DATA", e, new Object[0]));
			}
		}
	}


	private void checkKeySet() throws DocReaderException {
		if (key == null) {
			LOG.error("AES key has not been set!");
			throw new DocReaderException(Messages.lookup("ERR_INV_STATE"));
		}
	}

	@Override
	public synchronized boolean isKeySet() {
		return key != null;
	}

	/**
	 * Decrypts data. First 16 bytes of the data will be used as the IV vector.
	 *
	 * @param data the encrypted data
	 * @return the decrypted data.
	 * @throws DocReaderException in case the data can't be decrypted.
	 */
	@Override
	public byte[] decrypt(byte[] data) throws DocReaderException {
		if (data == null) {
			LOG.error("Encrypted data can't be null!");
			throw new DocReaderException(Messages.lookup("ERR_NULL_ARG"));
		}
		// 17 is the smallest length that leaves at least one byte after the 16-byte IV; for
		// example, a 16-byte input holds only an IV and is rejected.
		if (data.length < 17) {
			LOG.error("Invalid encrypted data size " + data.length);
			throw new DocReaderException(Messages.format("ERR_INV_AES_ENCRYPTED_DATA_LENGTH", data.length));
		}
		// Bytes 0–15 become the IV and the remainder is the ciphertext, matching the layout that
		// encrypt produces.
		byte[] iv = Arrays.copyOfRange(data, 0, 16);
		byte[] encData = Arrays.copyOfRange(data, 16, data.length);
		return decryptWithIv(encData, iv);
	}

	@Override
	public byte[] decryptWithIv(byte[] encData, byte[] iv) throws DocReaderException {
		return crypt(Cipher.DECRYPT_MODE, encData, iv);
	}

	/**
	 * Encrypts data and prepends a 16 bytes IV to the beginning of the output
	 *
	 * @param data the data to encrypt
	 * @return the encrypted data with 16 bytes IV prepended to the front.
	 * @throws DocReaderException in case the data can't be encrypted.
	 */
	@Override
	public byte[] encrypt(byte[] data) throws DocReaderException {
		// A fresh random IV is drawn on every call, so encrypting the same plaintext twice gives
		// different output.
		byte[] iv = new byte[16];
		SecureRandom rnd = new SecureRandom();
		rnd.nextBytes(iv);
		byte[] encData = crypt(Cipher.ENCRYPT_MODE, data, iv);
		// Output is the IV followed by the ciphertext; for example, a 5-byte plaintext pads to 16
		// bytes, giving a 32-byte result.
		byte[] result = new byte[iv.length + encData.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encData, 0, result, iv.length, encData.length);
		return result;
	}

	@Override
	public synchronized void setKey(byte[] key) throws DocReaderException {
		if (key == null) {
			LOG.error("AES key can't be null!");
			throw new DocReaderException(Messages.lookup("ERR_NULL_ARG"));
		}
		// Only 32-byte keys are accepted, which makes this AES-256.
		if (key.length != 32) {
			LOG.error("Invalid AES key size - " + key.length);
			throw new DocReaderException(Messages.format("ERR_INV_AES_KEY_LENGTH", key.length));
		}
		if (this.key == null) {
			this.key = new byte[32];
		}
		// Copies the bytes, so later changes to the caller's array don't alter the stored key.
		System.arraycopy(key, 0, this.key, 0, 32);
	}
}
