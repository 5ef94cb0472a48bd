/*
 * Closes any Closeable without throwing: null is ignored, and an IOException from close is printed
 * rather than passed on.
 */
package com.ck.sdk.utils.files;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

	/**
	 * Closes quietly; null is allowed.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
