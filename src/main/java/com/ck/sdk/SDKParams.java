package com.ck.sdk;

import org.json.JSONObject;

/**
 * The developer's SDK params (ck_developer_config.json), read by key.
 */
public class SDKParams {

	private final JSONObject params;

	public SDKParams() {
		this(null);
	}

	public SDKParams(JSONObject params) {
		// A null JSON becomes empty, so every getter works without null checks.
		this.params = params != null ? params : new JSONObject();
	}

	public boolean contains(String key) {
		// A JSON null counts as missing.
		return params.has(key) && !params.isNull(key);
	}

	/**
	 * 0 when the key is missing or not a number, so flags like ForceOpenPersion or isActivities
	 * read as off.
	 */
	public int getInt(String key) {
		// 1 and "1" both read 1, 1.9 reads 1, and "yes" reads 0.
		return params.optInt(key, 0);
	}

	/**
	 * null when the key is missing; numbers are returned as text.
	 */
	public String getString(String key) {
		if (!contains(key)) {
			return null;
		}
		// A number comes back as text, for example 10 as "10".
		return params.optString(key);
	}

	/**
	 * null when the key is missing or not a boolean (true/false, "true"/"false", or a number
	 * where 0 is false).
	 */
	public Boolean getBoolean(String key) {
		if (!contains(key)) {
			return null;
		}
		Object value = params.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Truncated first, so 0.5 reads false and 2 reads true.
			return ((Number) value).intValue() != 0;
		}
		String text = value.toString().trim();
		if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
			return Boolean.valueOf(text);
		}
		return null;
	}

	/**
	 * The "IsTest" param of the SDK: 1 = test environment.
	 */
	public static int isTest() {
		// Reads through the CKSDK singleton, so it is 0 when "IsTest" is unset.
		return CKSDK.getInstance().getSDKParams().getInt("IsTest");
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
