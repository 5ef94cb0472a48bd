package com.ck.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST to apiUrl; the body is one JSON object of all params, in the order they were added.
 */
public class RequestBean {

	private int action;
	private String apiUrl;
	/**
	 * Insertion order is the body order; adding a key again keeps its first position and replaces
	 * only its value.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public int getAction() {
		return action;
	}

	/**
	 * 1001 login, 1002 pay.
	 */
	public void setAction(int action) {
		this.action = action;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	/**
	 * A later value replaces an earlier one of the same key; a null value is left out of the
	 * body.
	 */
	public void addParam(String key, Object value) {
		params.put(key, value);
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			try {
				// A value JSON rejects, such as NaN, is printed as an error and skipped; the other
				// params are still sent.
				json.put(param.getKey(), param.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return "RequestBean{action=" + action + ", apiUrl=" + apiUrl + ", params=" + toJson() + "}";
	}
}
