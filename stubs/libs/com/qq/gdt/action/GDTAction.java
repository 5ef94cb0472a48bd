// Stand-in for GDT's (Tencent ad network) user action SDK, com.qq.gdt.action.GDTAction, which no
// registry serves: it prints each call instead of reporting the action.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

public class GDTAction {

	public static void init(Context context, String userActionSetId, String appSecretKey) {
		System.out.println("stub GDTAction.init " + userActionSetId + " " + appSecretKey);
	}

	public static void logAction(String actionType) {
		System.out.println("stub GDTAction.logAction " + actionType);
	}

	public static void logAction(String actionType, JSONObject actionParam) {
		System.out.println("stub GDTAction.logAction " + actionType + " " + actionParam);
	}
}
