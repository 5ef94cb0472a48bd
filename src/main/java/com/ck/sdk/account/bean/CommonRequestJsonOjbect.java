/*
 * A JSONObject preloaded from CKSDK with the app id, sub app id and channel id, each as a string;
 * callers can add more fields to it.
 */
package com.ck.sdk.account.bean;

import com.ck.sdk.CKSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号请求的公共字段: 应用id, 子应用id, 渠道id
 */
public class CommonRequestJsonOjbect extends JSONObject {

	public CommonRequestJsonOjbect() {
		try {
			put("appId", String.valueOf(CKSDK.getInstance().getCKAppID()));
			put("subAppId", String.valueOf(CKSDK.getInstance().getSubCKAppId()));
			put("channelId", String.valueOf(CKSDK.getInstance().getCurrChannel()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
