// Stand-in for DataEye tracking's com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint, which no
// registry serves: it prints each tracking point instead of reporting it.
package com.dataeye.tracking.sdk.trackingAPI;

import java.util.Map;

public class DCTrackingPoint {

	public static void login(String accountId) {
		System.out.println("stub DCTrackingPoint.login " + accountId);
	}

	public static void createAccount(String accountId) {
		System.out.println("stub DCTrackingPoint.createAccount " + accountId);
	}

	public static void paymentSuccess(String accountId, String orderId, double currencyAmount, String currencyType,
			String paymentType) {
		System.out.println("stub DCTrackingPoint.paymentSuccess " + accountId + " " + orderId + " " + currencyAmount
				+ " " + currencyType + " " + paymentType);
	}

	public static void setEffectPoint(String pointId, Map<String, String> params) {
		System.out.println("stub DCTrackingPoint.setEffectPoint " + pointId + " " + params);
	}
}
