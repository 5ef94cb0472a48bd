// Stand-in for DataEye tracking's com.dataeye.tracking.model.DeviceParams, which no registry serves:
// the device ids SdkConfig collects.
package com.dataeye.tracking.model;

public class DeviceParams {

	public String mac;
	public String imei;
	public String imei2;
}
