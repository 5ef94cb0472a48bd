package com.ck.sdk;

import android.content.Context;
import android.os.Bundle;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads config text from META-INF, assets and the manifest's application meta-data.
 */
public class SDKTools {

	private static final String TAG = SDKTools.class.getSimpleName();

	/**
	 * Text of META-INF/&lt;name&gt; on the class path (in the APK), trimmed, or null. The context
	 * is not needed and may be null.
	 */
	public static String get_META_INF_Configs(Context context, String name) {
		// The class loader sees files in the APK root, so META-INF entries packed into the APK are
		// found. The result is null when absent.
		InputStream in = SDKTools.class.getClassLoader().getResourceAsStream("META-INF/" + name);
		if (in == null) {
			return null;
		}
		return readText(in, "META-INF/" + name);
	}

	/**
	 * Text of assets/&lt;name&gt;, trimmed, or null. A null context falls back to the
	 * Application.
	 */
	public static String getAssetConfigs(Context context, String name) {
		if (context == null) {
			context = CKSDK.getInstance().getApplication();
		}
		if (context == null) {
			return null;
		}
		try {
			// open throws FileNotFoundException, an IOException, when the asset is missing.
			return readText(context.getAssets().open(name), "assets/" + name);
		} catch (IOException e) {
			LogUtil.iT(TAG, "no assets/" + name);
			return null;
		}
	}

	/**
	 * The application's &lt;meta-data&gt; value for key as text, or null.
	 */
	public static String getMetaData(Context context, String key) {
		if (context == null) {
			return null;
		}
		Bundle metaData = PluginFactory.getInstance().getMetaData(context);
		// Meta-data may be an Integer or Boolean. String.valueOf turns, for example, 123 into
		// "123".
		if (metaData == null || metaData.get(key) == null) {
			return null;
		}
		return String.valueOf(metaData.get(key));
	}

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text counts as empty.
		return str == null || str.trim().length() == 0;
	}

	private static String readText(InputStream in, String what) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Trimmed, so a trailing newline in a config file is harmless. An empty file gives "".
			return new String(out.toByteArray(), "UTF-8").trim();
		} catch (IOException e) {
			LogUtil.iT(TAG, "read " + what + " failed: " + e);
			return null;
		} finally {
			// Closes the stream on every path, including a failed read.
			CloseUtils.close(in);
		}
	}
}
