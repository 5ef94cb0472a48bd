/*
 * Holds the activity for a user adapter that adds no behaviour of its own.
 */
package com.ck.sdk;

import android.app.Activity;

public class WeiXinUser extends CKUserAdapter{

	private Activity context;
	public WeiXinUser(Activity context) {
		this.context = context;
	}

}
