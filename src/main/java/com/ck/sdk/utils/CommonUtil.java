/*
 * Static helpers used across the SDK: an orientation test, a one-second click debounce backed by
 * one shared static timestamp, copying a JSONObject's keys into a string map, loading a named JSON
 * config from META-INF with assets as fallback, URL syntax checking, and formatting an integer
 * amount in hundredths as a two-decimal string.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.ck.sdk.SDKTools;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共
 *
 */
public class CommonUtil {

    /**
     * Time in ms of the last click isDoubleClick accepted, shared by every caller; it starts at 0,
     * so the first call sees a huge gap and is accepted.
     */
    private static long lastClickTime;

    /**
     * @return  Landscape 返回true; portrait 返回false
     */
    public static boolean isLandscape(Activity context) {
        int ori = context.getResources().getConfiguration().orientation; //获取屏幕方向
        // Any orientation value other than the two known ones is folded into landscape, so the
        // method returns true for it.
        if (ori != Configuration.ORIENTATION_LANDSCAPE && ori != Configuration.ORIENTATION_PORTRAIT){//其他方向按横屏处理
            ori = Configuration.ORIENTATION_LANDSCAPE;
        }
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击防抖
     */
    public static boolean isDoubleClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Only gaps strictly inside 0–1000 ms count as repeats, and a repeat does not move
        // lastClickTime, so the window runs from the last accepted click: with last 5000, clicks
        // at 5400 and 5800 are repeats and 6100 is accepted. A clock moving backwards gives a gap
        // of 0 or less, which is accepted.
        if ((curClickTime - lastClickTime) > 0 && (curClickTime - lastClickTime) < 1000) {
            flag = true;
        } else {
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * 将JSON对象的键值存入Map
     */
    public static HashMap<String, String> parseJSON2Map(JSONObject json, HashMap<String, String> hashMap) {
        // Fills and returns the map passed in; an existing entry with the same key is overwritten,
        // and each value is stored in optString's string form.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.optString(key);
            hashMap.put(key, value);
        }
        return hashMap;
    }


    /**
     * 获取META-INF或assets 配置文件
     */
    public static JSONObject getDefaultMetaInfoOrAssetsJsonObject(Context mContext, String dataParamsFileName) {
        //从META-INF 中读取
        String dataStr = SDKTools.get_META_INF_Configs(mContext, dataParamsFileName);
        // META-INF wins, and assets are read only when it yields null; malformed JSON is logged
        // and falls through, so null means either missing or unparsable.
        if (dataStr == null) {
            LogUtil.iT("", "read Asset/" + dataParamsFileName);
            //从asset 中读取
            dataStr = SDKTools.getAssetConfigs(mContext, dataParamsFileName);
        }
        if (dataStr != null) {
            try {
                JSONObject dataParamsJson = new JSONObject(dataStr);
                LogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");
                return dataParamsJson;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.iT("", "return getGamePersonal null ,,,,");
        return null;
    }


    public static JSONArray getDefaultMetaInfoOrAssetsJsonArray(Context mContext, String dataParamsFileName) {
        //从META-INF 中读取
        String dataStr = SDKTools.get_META_INF_Configs(mContext, dataParamsFileName);
        if (dataStr == null) {
            LogUtil.iT("", "read assets/" + dataParamsFileName);
            //从asset 中读取
            dataStr = SDKTools.getAssetConfigs(mContext, dataParamsFileName);
        }
        if (dataStr != null) {
            try {
                return new JSONArray(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param urlStr 链接地址
     */
    static boolean isValidURL(String urlStr) {
        boolean validURL = false;
        if (urlStr != null && urlStr.length() > 0) {
            try {
                URL url = new URL(urlStr);
                validURL = true;
            } catch (MalformedURLException e) {
            }
        }
        return validURL;
    }

    /**
     * int 分转元
     */
    public static String intTo2Point(int pirce) {
        // Example: 1999 gives 19.99 and "19.99", 5 gives "0.05"; "#0.00" keeps at least one
        // integer digit and exactly two decimals.
        double priceFormat = pirce*0.01;
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(priceFormat);
    }
}
