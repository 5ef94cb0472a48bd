package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/**
 * Resource ids by name, looked up in the app's package (resources are merged into the app).
 * The forms without a Context use the SDK's Application, or its Activity before that is set.
 * A missing resource gives 0.
 */
public class UniR {
	private static final String TAG = UniR.class.getSimpleName();

	public static int getLayoutId(String name) {
		return getLayoutId(defaultContext(), name);
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	/**
	 * Unlike its name suggests, this looks up type "id", the same as getId.
	 */
	public static int getViewID(String name) {
		return getId(defaultContext(), name);
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(String name) {
		return getStringId(defaultContext(), name);
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(String name) {
		return getStyleId(defaultContext(), name);
	}

	/**
	 * Takes the R field name ("Theme_Dialog_Custom") or the resource name
	 * ("Theme.Dialog.Custom").
	 */
	public static int getStyleId(Context context, String name) {
		int id = getIdentifier(context, name, "style");
		// R fields show dots as underscores, so "Theme_Dialog_Custom" is retried as
		// "Theme.Dialog.Custom". Every underscore is replaced, including ones the real name
		// contains.
		if (id == 0 && name != null && name.contains("_")) {
			id = getIdentifier(context, name.replace('_', '.'), "style");
		}
		return id;
	}

	public static int getDrawableId(String name) {
		return getDrawableId(defaultContext(), name);
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// A null context or name is logged and gives 0, the same as a missing resource.
		if (context == null || name == null) {
			LogUtil.iT(TAG, "no context for " + type + "/" + name);
			return 0;
		}
		// The lookup uses the app's package, so an SDK resource is found only once it is merged
		// into the app.
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0) {
			LogUtil.iT(TAG, "resource not found: " + type + "/" + name);
		}
		return id;
	}

	private static Context defaultContext() {
		Context context = CKSDK.getInstance().getApplication();
		// Before the Application is set, this falls back to the SDK's context.
		return context != null ? context : CKSDK.getInstance().getContext();
	}
}
