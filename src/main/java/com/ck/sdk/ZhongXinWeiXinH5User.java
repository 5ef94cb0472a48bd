/*
 * Stores the Activity for a user adapter that adds no behavior of its own.
 */
package com.ck.sdk;

import android.app.Activity;

public class ZhongXinWeiXinH5User extends CKUserAdapter{
	private Activity context;
	
	public ZhongXinWeiXinH5User(Activity context) {
		this.context = context;
	}

}
