package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the plugin list (ck_plugin_config.json: plugin type -> class name) and the SDK params
 * (ck_developer_config.json). Both come from META-INF/&lt;name&gt; if present, else from assets.
 */
public class PluginFactory {

	private static final String TAG = "PluginFactory";
	private static final String PLUGIN_CONFIG = "ck_plugin_config.json";
	private static final String DEVELOPER_CONFIG = "ck_developer_config.json";

	private static PluginFactory instance;
	private Map<Integer, String> supportedPlugins;

	private PluginFactory() {
	}

	/**
	 * Lazy and without locking, so the first call should come from a single thread.
	 */
	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * Reads the plugin list; a missing or broken file means no plugins (simulated mode).
	 */
	public void loadPluginInfo(Context context) {
		// The list is built in a local map and assigned at the end, so a reload replaces the old
		// list whole and readers never see a half-filled map.
		Map<Integer, String> plugins = new HashMap<Integer, String>();
		JSONObject json = CommonUtil.getDefaultMetaInfoOrAssetsJsonObject(orApplication(context), PLUGIN_CONFIG);
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					// Keys are trimmed, so " 2 " means type 2. If " 2" and "2" both appear,
					// whichever is iterated last wins.
					plugins.put(Integer.parseInt(key.trim()), json.optString(key));
				} catch (NumberFormatException e) {
					LogUtil.iT(TAG, "plugin type is not a number: " + key);
				}
			}
		}
		LogUtil.iT(TAG, "plugins=" + plugins);
		supportedPlugins = plugins;
	}

	/**
	 * Never null: an empty SDKParams when there is no config.
	 */
	public SDKParams getSDKParams(Context context) {
		// A missing config gives an empty SDKParams, never null.
		return new SDKParams(CommonUtil.getDefaultMetaInfoOrAssetsJsonObject(orApplication(context), DEVELOPER_CONFIG));
	}

	/**
	 * The application's manifest meta-data, or null.
	 */
	public Bundle getMetaData(Context context) {
		context = orApplication(context);
		if (context == null) {
			return null;
		}
		try {
			// metaData is null when the manifest has no application <meta-data>.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A new instance of the plugin configured for type, built with its public (Activity)
	 * constructor on the game activity; null when none is configured or it cannot be created.
	 */
	public Object initPlugin(int type) {
		if (supportedPlugins == null) {
			// With a null context, the list is read through the Application.
			loadPluginInfo(null);
		}
		String className = supportedPlugins.get(type);
		// A blank class name counts as no plugin of that type.
		if (SDKTools.isNullOrEmpty(className)) {
			LogUtil.iT(TAG, "no plugin of type " + type);
			return null;
		}
		try {
			Class<?> claPlugin = Class.forName(className);
			// getConstructor matches only a public constructor taking exactly Activity. A
			// (Context) constructor is not found.
			Constructor<?> conPlugin = claPlugin.getConstructor(Activity.class);
			return conPlugin.newInstance(CKSDK.getInstance().getContext());
		} catch (ClassNotFoundException e) {
			LogUtil.iT(TAG, "找不到插件类:" + className);
		} catch (InvocationTargetException e) {
			// getCause is what the plugin's constructor threw.
			LogUtil.iT(TAG, "插件初始化失败:" + className + " " + e.getCause());
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException e) {
			LogUtil.iT(TAG, "插件实例化失败:" + className + " " + e);
		}
		// Every failure ends here, so callers must check for null.
		return null;
	}

	private Context orApplication(Context context) {
		return context != null ? context : CKSDK.getInstance().getApplication();
	}
}
