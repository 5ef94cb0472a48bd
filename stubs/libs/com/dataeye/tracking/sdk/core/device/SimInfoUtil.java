// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.device.SimInfoUtil, which no
// registry serves: the phone's IMEIs, empty when the app may not read them.
package com.dataeye.tracking.sdk.core.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SimInfoUtil {

	public static List<String> getImeiList(Context context) {
		List<String> list = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return list;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			for (int slot = 0; slot < 2; slot++) {
				String imei = tm.getImei(slot);
				if (!TextUtils.isEmpty(imei)) {
					list.add(imei);
				}
			}
		} catch (Exception e) {
			// no permission or no phone: no IMEI
		}
		return list;
	}
}
