package com.ck.sdk.utils;

import android.app.Dialog;

/**
 * Keeps the dialog shown while a payment runs, so a pay result can close it.
 */
public class CKCache {
	private static CKCache instance;
	private Dialog internatDialog;

	public static synchronized CKCache getInstance() {
		if (instance == null) {
			instance = new CKCache();
		}
		return instance;
	}

	public void removeInternatDialog() {
		if (internatDialog != null && internatDialog.isShowing()) {
			internatDialog.dismiss();
		}
		// Cleared even when the dialog was already closed, so a stale dialog is never dismissed
		// later.
		internatDialog = null;
	}
}
