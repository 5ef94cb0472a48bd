/*
 * Holds a tracking SDK's state in static fields: app, channel and version strings plus device
 * identifiers. It also persists the app id, channel id and app version in shared preferences.
 * initSdk resolves the channel, where a stored value wins over the argument, then the app version,
 * and returns whether both are present. initDeviceInfo fills DeviceParams, with blanks in test
 * mode, and then starts StartupReporter. sendEcho fills ECHO_PATH with identifiers and starts an
 * EchoRequestThread, using whatever appId is set at call time.
 */
package com.dataeye.tracking.sdk.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.tracking.model.DeviceParams;
import com.dataeye.tracking.sdk.core.util.Logger;
import com.dataeye.tracking.sdk.core.util.PrefUtil;
import com.dataeye.tracking.sdk.core.util.DeviceIdUtil;
import com.dataeye.tracking.sdk.core.device.DeviceInfoUtil;
import com.dataeye.tracking.sdk.core.device.SimInfoUtil;

import java.util.List;

public class SdkConfig {

    public static String appId = "";
    public static String channelId = "";
    public static String appVersion = "";
    public static DeviceParams deviceParams = null;
    public static String deviceMac = "";
    /**
     * The positional placeholders are filled in this order by sendEcho: appId, mac, imei, imei2,
     * uid, adrId, type.
     */
    public static String ECHO_PATH = "/echo?appId=%1$s&mac=%2$s&imei=%3$s&imei2=%4$s&uid=%5$s&adrId=%6$s&type=%7$s";
    static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Any failure yields null instead of an exception, so callers must null-check the result.
     */
    public static Class loadClass(String className) {
        Class cls = null;

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException ignored) {
        } catch (Exception ignored) {
        }

        return cls;
    }

    public static String getSdkVersion() {
        String sdkVersionName = String.format("%s%s%s", "ADT", "110", "194");
        Log.e("TAG", "version:" + sdkVersionName);
        return sdkVersionName;
    }

    /**
     * Here imei2 is filled only when exactly two entries are returned, whereas sendEcho takes the
     * second entry whenever there are two or more.
     */
    public static void initDeviceInfo(Context context) {
        deviceParams = new DeviceParams();
        if (SdkConstants.isTestMode) {
            deviceParams.mac = "";
            deviceParams.imei = "";
            deviceParams.imei2 = "";
        } else {
            deviceParams.mac = DeviceInfoUtil.getMac(context);
            List<String> imeiList = SimInfoUtil.getImeiList(context);
            deviceParams.imei = imeiList != null && imeiList.size() > 0 ? "" + imeiList.get(0) : "";
            deviceParams.imei2 = imeiList != null && imeiList.size() == 2 ? "" + imeiList.get(1) : "";
        }

        // Started only after deviceParams is fully populated, so the reporter sees the final
        // values.
        new StartupReporter(context).start();
    }

    public static boolean initSdk(Context context, String strChannelId) {
        boolean initSdkSuc = false;

        try {

            String strLastChannelId = getChannelId(context);
            // Example: stored "" with argument "c1" saves and uses "c1"; stored "c0" with argument
            // "c1" keeps "c0"; both empty leaves channelId empty and init fails.
            if (TextUtils.isEmpty(strLastChannelId) && !TextUtils.isEmpty(strChannelId)) {
                saveChannelId(context, strChannelId);
            } else {
                strChannelId = strLastChannelId;
            }

            channelId = strChannelId;
            if (TextUtils.isEmpty(channelId)) {
                Logger.warn("DataEye SDK init fail , Please check channelId. ");
            } else {

                // Prefers the saved DC_APPVERSION value and otherwise falls back to the package
                // versionName.
                appVersion = getAppVersion(context);
                if (TextUtils.isEmpty(appVersion)) {
                    Logger.warn("DataEye SDK init fail , Please check game version. ");
                } else {
                    initSdkSuc = true;
                }

            }
        } catch (Exception e) {
            Logger.error("SdkProject init failure!");
        }

        return initSdkSuc;
    }


    public static String getAppId(Context context) {
        // When useCachedAppId is set, the static field is returned without touching the preference
        // file; saveAppId keeps both in step.
        return SdkConstants.useCachedAppId ? appId : context.getSharedPreferences("dc.tracking.global.prfrerence", Context.MODE_PRIVATE).getString("DC_APPID", "");
    }

    public static void saveAppId(Context context, String strAppId) {
        try {
            appId = strAppId;
            // commit writes synchronously; a failure is only logged, but the static field has
            // already changed.
            context.getSharedPreferences("dc.tracking.global.prfrerence", Context.MODE_PRIVATE).edit().putString("DC_APPID", strAppId).commit();
        } catch (Exception e) {
            Logger.warn("saveAppId failure!");
        }

    }

    public static String getChannelId(Context context) {
        String channel = "";

        // An unset preference yields "", so the method returns "" rather than null.
        String channelId = PrefUtil.getString(context, "DC_CHANNEL", "");
        if (!TextUtils.isEmpty(channelId)) {
            channel = channelId;
        }

        return channel;
    }

    public static void saveChannelId(Context context, String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            PrefUtil.init(context);
            PrefUtil.putString(SdkConstants.getContext(), "DC_CHANNEL", channelId);
        }

    }

    public static String getAppVersion(Context context) {
        String appVersion = PrefUtil.getString(context, "DC_APPVERSION", "");
        if (TextUtils.isEmpty(appVersion)) {
            PackageManager pkgManager = context.getPackageManager();

            try {
                // NameNotFoundException resets the version to "", which in turn makes initSdk
                // report failure.
                PackageInfo pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
                appVersion = pkgInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("Invoke getAppVersion exception:" + e.getMessage(), e);
                appVersion = "";
            }
        }

        return appVersion;
    }

    public static void saveAppVersion(Context context, String appVersion) {
        if (!TextUtils.isEmpty(appVersion)) {
            PrefUtil.init(context);
            PrefUtil.putString(SdkConstants.getContext(), "DC_APPVERSION", appVersion);
        }

    }

    public static void sendEcho(Context context) {
        String imei = "";
        String imei2 = "";
        String type = "ADT";
        String urlFormat = "https://rdt.gdatacube.net" + ECHO_PATH;
        String mac = DeviceInfoUtil.getMac(context);
        List<String> imeiList = SimInfoUtil.getImeiList(context);
        if (imeiList != null && imeiList.size() > 0) {
            imei = "" + imeiList.get(0);
        }

        if (imeiList != null && imeiList.size() >= 2) {
            imei2 = "" + imeiList.get(1);
        }

        String uid = DeviceIdUtil.getUid();
        String adrId = DeviceInfoUtil.getAndroidId(context);
        // appId is read from the static field, so it is "" unless saveAppId ran earlier.
        String urlStr = String.format(urlFormat, appId, mac, imei, imei2, uid, adrId, type);
        new EchoRequestThread(urlStr).start();
    }
}
