/*
 * Static helpers that read device, network, package, memory and locale facts, and open the app's
 * settings page. Most look-ups resolve their Context through appContext, which stands in the SDK's
 * Application for null, and catch failures, logging them and returning a fallback rather than
 * throwing. Network helpers share activeNetwork, telephony helpers share telephony, which is null
 * without READ_PHONE_STATE; package helpers share packageInfo and memory helpers share memoryInfo.
 */
package com.ck.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ProcessUtil;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device, network and app facts for events and reports. Look-ups that fail give "unknown" (or ""
 * for the signature), never null.
 */
public class DeviceUtil {
	private static final String TAG = DeviceUtil.class.getSimpleName();
	/**
	 * Fallback for look-ups that fail or give an empty value.
	 */
	private static final String UNKNOWN = "unknown";

	/**
	 * The device id: the Android ID since 3.8.0_OL (see Version).
	 */
	public static String getIMEI(Context context) {
		return getAndroidId(context);
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(appContext(context).getContentResolver(), Settings.Secure.ANDROID_ID);
			// An empty id is reported as unknown, as a thrown exception is.
			return TextUtils.isEmpty(id) ? UNKNOWN : id;
		} catch (Exception e) {
			LogUtil.iT(TAG, "getAndroidId " + e);
			return UNKNOWN;
		}
	}

	/**
	 * The phone's IMEI; needs READ_PHONE_STATE, and Android 10 and later give it to system apps
	 * only.
	 */
	@SuppressWarnings("deprecation")
	public static String getRealIMEI(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			// tm is null without the permission, so no call is made and the result is unknown.
			String imei = tm == null ? null : tm.getDeviceId();
			return TextUtils.isEmpty(imei) ? UNKNOWN : imei;
		} catch (Exception e) {
			LogUtil.iT(TAG, "getRealIMEI " + e);
			return UNKNOWN;
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return TextUtils.isEmpty(imsi) ? UNKNOWN : imsi;
		} catch (Exception e) {
			LogUtil.iT(TAG, "getIMSI " + e);
			return UNKNOWN;
		}
	}

	private static TelephonyManager telephony(Context context) {
		Context ctx = appContext(context);
		// Checks the permission for this process before asking for the service, so getDeviceId and
		// getSubscriberId are never called without it.
		if (ctx.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(),
				android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) appContext(context).getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo gives null when there is no default network.
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtil.iT(TAG, "activeNetwork " + e);
			return null;
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A present but not connected network counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * "WIFI", "MOBILE" (or another transport name), or "NONE" when offline.
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// "wifi" or "mobile" become "WIFI" or "MOBILE"; Locale.US keeps the upper-casing the same
		// under every device locale, such as Turkish with its dotted capital I.
		return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase(Locale.US);
	}

	/**
	 * Like getNetType, with the mobile generation: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or
	 * "NONE".
	 */
	public static String getNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Non-mobile transports return their type name as getNetType does; only mobile connections
		// are split by subtype.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase(Locale.US);
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				// IWLAN is counted with LTE as 4G.
				return "4G";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			// Unlisted subtypes, including the unknown one, fall back to MOBILE.
			default:
				return "MOBILE";
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context, 0);
		return info == null || info.versionName == null ? UNKNOWN : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context, 0);
		// 0 when the package cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo(Context context, int flags) {
		try {
			Context ctx = appContext(context);
			// flags choose extra fields; getSignMd5 passes GET_SIGNATURES.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flags);
		} catch (Exception e) {
			LogUtil.iT(TAG, "packageInfo " + e);
			return null;
		}
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	/** The API level, e.g. "34". */
	public static String getMobileOSLevel() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** The release name, e.g. "14". */
	public static String getMobileOS() {
		return Build.VERSION.RELEASE;
	}

	public static String getCpuInfo() {
		// The hardware name, a space, then the supported ABIs joined by commas, such as "qcom
		// arm64-v8a,armeabi-v7a".
		return Build.HARDWARE + " " + TextUtils.join(",", Build.SUPPORTED_ABIS);
	}

	/**
	 * Language and country of the app's configuration, such as "zh_CN"; just the language when no
	 * country is set.
	 */
	@SuppressWarnings("deprecation")
	public static String getlanCountry(Context context) {
		Locale locale = null;
		try {
			locale = appContext(context).getResources().getConfiguration().locale;
		} catch (Exception e) {
			LogUtil.iT(TAG, "getlanCountry " + e);
		}
		if (locale == null) {
			// Falls back to the JVM default locale when the configuration cannot be read.
			locale = Locale.getDefault();
		}
		String country = locale.getCountry();
		// Example: Chinese with country CN gives "zh_CN"; English with no country gives "en".
		return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}

	/** MD5 of the app's signing certificate, hex in upper case; "" when it cannot be read. */
	@SuppressWarnings("deprecation")
	public static String getSignMd5(Context context) {
		PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return "";
		}
		try {
			// Only the first signature is hashed.
			Signature signature = info.signatures[0];
			byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Formatter prints a negative Byte as unsigned, so -1 becomes "FF" without
				// masking.
				sb.append(String.format(Locale.US, "%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.iT(TAG, "getSignMd5 " + e);
			return "";
		}
	}

	public static String getTotalMemory(Context context) {
		ActivityManager.MemoryInfo info = memoryInfo(context);
		// totalMem and availMem are byte counts for the whole device, formatted by formatSize.
		return info == null ? UNKNOWN : formatSize(info.totalMem);
	}

	public static String getAvailMemory(Context context) {
		ActivityManager.MemoryInfo info = memoryInfo(context);
		return info == null ? UNKNOWN : formatSize(info.availMem);
	}

	/** Java heap in use by this app. */
	public static String getCurrAppUsageMemory(Context context) {
		Runtime runtime = Runtime.getRuntime();
		// In-use heap is total minus free; 64 MB allocated with 16 MB free gives "48.0 MB".
		return formatSize(runtime.totalMemory() - runtime.freeMemory());
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		try {
			ActivityManager am = (ActivityManager) appContext(context).getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			// getMemoryInfo fills the passed object in place.
			am.getMemoryInfo(info);
			return info;
		} catch (Exception e) {
			LogUtil.iT(TAG, "memoryInfo " + e);
			return null;
		}
	}

	/** e.g. "3.5 GB", "812.0 MB" (1024-based). */
	private static String formatSize(long bytes) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double size = bytes;
		int unit = 0;
		// Divides by 1024 while the value is at least 1024 and a larger unit remains: 1536 bytes
		// gives "1.5 KB". Sizes past TB stay in TB, and values under 1024, negative ones included,
		// stay in B.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	/**
	 * Opens the system settings page of this app, or the settings home if that page is missing.
	 */
	public static void getAppDetailSettingIntent(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// Starting an activity from a non-activity context needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.iT(TAG, "getAppDetailSettingIntent " + e);
			Intent settings = new Intent(Settings.ACTION_SETTINGS);
			// The fallback always adds NEW_TASK, whatever the context.
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(settings);
			} catch (Exception e1) {
				LogUtil.iT(TAG, "getAppDetailSettingIntent " + e1);
			}
		}
	}

	/**
	 * True when this process is the app's main one (its name is the package name); true too when
	 * the name cannot be found.
	 */
	public static boolean isMainProcess(Context context) {
		String processName = null;
		// Application.getProcessName exists only from API 28; older systems use ProcessUtil.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			processName = Application.getProcessName();
		} else {
			processName = ProcessUtil.getProcessName(context);
		}
		return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
	}

	private static Context appContext(Context context) {
		// A null argument becomes the SDK's Application; a non-null one is used as given, not
		// swapped for its application context.
		return context != null ? context : CKSDK.getInstance().getApplication();
	}
}
