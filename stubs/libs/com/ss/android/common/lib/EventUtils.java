// Stand-in for TouTiao's applog SDK events, com.ss.android.common.lib.EventUtils, which no registry
// serves: it prints each call instead of reporting it.
package com.ss.android.common.lib;

public class EventUtils {

	public static void setLogin(String method, boolean isSuccess) {
		System.out.println("stub EventUtils.setLogin " + method + " " + isSuccess);
	}

	public static void setRegister(String method, boolean isSuccess) {
		System.out.println("stub EventUtils.setRegister " + method + " " + isSuccess);
	}

	public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		System.out.println("stub EventUtils.setPurchase " + contentType + " " + contentName + " " + contentId + " "
				+ contentNumber + " " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
	}
}
