package com.ck.sdk.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ObjectTranslatorUtils {

	/**
	 * Each object of the array becomes one T through gson; items that are not objects are
	 * skipped.
	 */
	public static <T> List<T> jsonArray2pojoList(JSONArray jsonArray, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// A null array gives an empty list that can be added to, never null.
		if (jsonArray == null) {
			return list;
		}
		Gson gson = new Gson();
		for (int i = 0; i < jsonArray.length(); i++) {
			// opt gives null for a JSON null; instanceof skips it. Skipped items close up the
			// gaps, so list indexes need not match array indexes.
			Object item = jsonArray.opt(i);
			if (item instanceof org.json.JSONObject) {
				list.add(gson.fromJson(item.toString(), clazz));
			}
		}
		return list;
	}
}
