/*
 * Stores the Activity for a user adapter that adds no behavior of its own.
 */
package com.ck.sdk;

import android.app.Activity;

public class YouLuoAliPayUser extends CKUserAdapter{
	private Activity context;
	
	public YouLuoAliPayUser(Activity context) {
		this.context = context;
	}

}
