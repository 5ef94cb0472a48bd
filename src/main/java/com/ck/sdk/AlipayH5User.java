/*
 * Keeps the given activity and adds nothing to CKUserAdapter.
 */
package com.ck.sdk;

import android.app.Activity;

public class AlipayH5User extends CKUserAdapter {

	private Activity context;
	
	public AlipayH5User(Activity context) {
		this.context = context;
	}
	
	
}
