// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.device.DeviceInfoUtil, which
// no registry serves: the Wi-Fi MAC and the Android id.
package com.dataeye.tracking.sdk.core.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceInfoUtil {

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
