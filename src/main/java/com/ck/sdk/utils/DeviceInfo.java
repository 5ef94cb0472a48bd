/*
 * Lazily cached device and app attributes: each lazy getter fills its static field on first use
 * from DeviceUtil or Settings, then returns the stored value on later calls. Lookups that need a
 * Context go through CKSDK.getInstance().getApplication(), so that application must be available
 * by the first call.
 */
package com.ck.sdk.utils;

import android.provider.Settings;

import com.ck.sdk.CKSDK;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static String imei;
    private static String android_id;
    private static String imsi;
    private static String iccid;
    private static String net_type;
    private static String version_name;
    private static int version_code = 0;
    private static String phone_model;
    private static String os_version;
    private static String os_version_name;
    private static String lang;//国家
    private static String cpu_info;//设备CPU信息
    private static String sign_md5 ;//签名

    public static String getIccid() {
        return iccid;
    }

    public static String getImei() {
        // Unlike the other fields, imei is looked up again while it still holds "unknown", so a
        // later call can replace that placeholder; the other cached strings are kept once
        // non-null.
        if(imei==null|| "unknown".equals(imei)){
            imei =DeviceUtil.getIMEI(CKSDK.getInstance().getApplication());
        }

        return imei;
    }

    public static String getAndroid_id() {

        // A null from Settings leaves the field null, so the next call queries again.
        if(android_id==null){
            android_id= Settings.Secure.getString(CKSDK.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getNet_type() {
        if(net_type==null){
            net_type=DeviceUtil.getNetType(CKSDK.getInstance().getApplication());
        }
        return net_type;
    }

    public static String getVersion_name() {
        if(version_name==null){
            version_name=DeviceUtil.getVersionName(CKSDK.getInstance().getApplication());
        }
        return version_name;
    }

    public static int getVersion_code() {
        // 0 serves as the not-loaded marker; if DeviceUtil returns 0, the lookup repeats on every
        // call.
        if(version_code== 0){
            version_code=DeviceUtil.getVersionCode(CKSDK.getInstance().getApplication());
        }
        return version_code;
    }

    public static String getPhone_model() {
        if(phone_model==null){
            phone_model=DeviceUtil.getMobileModel();
        }
        return phone_model;
    }

    public static String getOs_version() {
        if(os_version==null){
            os_version=DeviceUtil.getMobileOSLevel();//获取Android 版本号
        }
        return os_version;
    }

    public static String getOs_version_name() {
        if(os_version_name==null){
            os_version_name=DeviceUtil.getMobileOS();
        }
        return os_version_name;
    }


    public static String getLang() {
        if(lang==null){
            lang=DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication());
        }
        return lang;
    }


    public static String getCpu_info() {
        if(cpu_info==null){
            cpu_info=DeviceUtil.getCpuInfo();
        }
        return cpu_info;
    }


    public static String getSign_md5() {
        if(sign_md5==null){
            sign_md5=DeviceUtil.getSignMd5(CKSDK.getInstance().getApplication());
        }
        return sign_md5;
    }





}
