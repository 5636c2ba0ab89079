/*
 * A contract for a symmetric cipher whose key must be set before use. decrypt takes IV-prefixed
 * data as produced by encrypt, while decryptWithIv takes the IV separately.
 */
package com.welrotec.docreader.core;

import com.welrotec.docreader.error.DocReaderException;

public interface CipherService {

	public byte[] decrypt(byte[] data) throws DocReaderException;
	public byte[] decryptWithIv(byte[] data, byte[] iv) throws DocReaderException;
	public byte[] encrypt(byte[] data) throws DocReaderException;

	public void setKey(byte[] key) throws DocReaderException;
	public boolean isKeySet();
}
