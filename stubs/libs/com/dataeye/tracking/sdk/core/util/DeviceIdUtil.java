// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.util.DeviceIdUtil, which no
// registry serves: a random id for this install's run.
package com.dataeye.tracking.sdk.core.util;

import java.util.UUID;

public class DeviceIdUtil {

	private static final String UID = UUID.randomUUID().toString();

	public static String getUid() {
		return UID;
	}
}
