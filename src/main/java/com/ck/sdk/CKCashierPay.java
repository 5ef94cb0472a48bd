package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.pay.activity.CKPayActivity;
import com.ck.sdk.utils.LogUtil;

/**
 * Pay plugin (type 2) of the CK cashier: every payment goes through CKPayActivity, which lists
 * the pay channels the server offers.
 */
public class CKCashierPay implements IPay {
	private static final String TAG = CKCashierPay.class.getSimpleName();
	private Activity context;

	public CKCashierPay(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(PayParams data) {
		LogUtil.iT(TAG, "打开收银台 " + data);
		// context must be an Activity, because this starts a plain activity with no NEW_TASK flag.
		Intent intent = new Intent(context, CKPayActivity.class);
		// The key "payParams" must match the key CKPayActivity reads.
		intent.putExtra("payParams", data);
		context.startActivity(intent);
	}
}
