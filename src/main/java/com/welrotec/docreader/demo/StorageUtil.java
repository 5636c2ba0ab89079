package com.welrotec.docreader.demo;

import android.os.Environment;

/**
 * Only MEDIA_MOUNTED counts, so a read-only mount reports false.
 */
public class StorageUtil {

	/**
	 * Determines if external storage is mounted and read/write access is allowed.
	 * @return a flag indicating if external storage is mounted and writable.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
