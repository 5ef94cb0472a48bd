// Stand-in for UnionPay's payment control SDK (com.unionpay.UPPayAssistEx), which no registry
// serves. No UnionPay control is installed on this phone: startPay answers "not installed".
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	/** What the real startPay returns when the UnionPay control is not installed. */
	private static final int PLUGIN_NOT_INSTALLED = -1;

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		System.out.println("stub UPPayAssistEx.startPay " + spId + " " + sysProvider + " " + tn + " " + mode);
		return PLUGIN_NOT_INSTALLED;
	}

	public static void installUPPayPlugin(Context context) {
		System.out.println("stub UPPayAssistEx.installUPPayPlugin " + context.getClass().getName());
	}
}
