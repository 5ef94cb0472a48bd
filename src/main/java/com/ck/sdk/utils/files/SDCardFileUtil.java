package com.ck.sdk.utils.files;

import android.os.Environment;

public class SDCardFileUtil {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean isSdCardExist() {
		// A read-only, removed or shared card gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
