package com.ck.sdk.utils;

import com.ck.sdk.Version;
import com.ck.sdk.pay.PayVersion;

/**
 * What the game was last doing, sent with events and crash reports.
 */
public class GameState {
	/** "login", "enroll", "pay" or "play" */
	public static String gameLastState;
	/** the type of the last event */
	public static int gameLastAction;

	/**
	 * sdkVersionAccount alone has no starting value and stays null until assigned; the other two
	 * copy constants when the class loads.
	 */
	public static String sdkVersionCk = Version.SDK_VERSION;
	public static String sdkVersionAccount;
	public static String sdkVersionPay = PayVersion.SDK_VERSION;
}
