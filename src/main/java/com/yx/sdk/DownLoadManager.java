/*
 * Downloads an APK from a URL on a background AsyncTask while a non-cancelable DownLoadDialog
 * shows progress. On success the dialog is dismissed and the package installer starts, using a
 * FileProvider URI on Android 7 and later and a file URI before. On failure the dialog stays open,
 * shows an error and becomes cancelable.
 */
package com.yx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;
import com.yx.sdk.widget.DownLoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK with a progress dialog, then hands it to the package installer.
 */
public class DownLoadManager {

	private static final String TAG = DownLoadManager.class.getSimpleName();
	private static DownLoadManager instance;

	public static DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	public void startDownLoad(final Activity activity, final String url) {
		final DownLoadDialog dialog = new DownLoadDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setText("正在下载新版本...");
		new AsyncTask<Void, Integer, File>() {
			@Override
			protected File doInBackground(Void... params) {
				File dir = activity.getExternalFilesDir(null);
				// Falls back to internal storage when external storage is unavailable; the fixed
				// name means each download overwrites the previous one.
				File file = new File(dir != null ? dir : activity.getFilesDir(), "update.apk");
				InputStream in = null;
				FileOutputStream out = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					// Any status other than 200 ends the download with null.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						LogUtil.iT(TAG, "下载失败 code:" + conn.getResponseCode());
						return null;
					}
					// -1 when the server sends no length; onProgressUpdate handles that.
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// Progress is published after each read of up to 8192 bytes.
						publishProgress(done, total);
					}
					return file;
				} catch (Exception e) {
					LogUtil.iT(TAG, "下载异常:" + e);
					return null;
				} finally {
					CloseUtils.close(in);
					CloseUtils.close(out);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// With an unknown length the bytes done serve as the maximum, so the bar is full
				// and the text shows 100%; for example total -1 and done 40960 give max 40960.
				// With total 524288 and done 262144 the text shows 50%, and the long multiply
				// keeps done times 100 from overflowing int past about 21 MB.
				int total = values[1] > 0 ? values[1] : values[0];
				dialog.setMax(total);
				dialog.setProgress(values[0]);
				dialog.setText("正在下载新版本..." + (values[0] * 100L / total) + "%");
			}

			@Override
			protected void onPostExecute(File file) {
				if (file == null) {
					dialog.setText("下载失败，请稍后重试");
					// Lets the user dismiss the dialog once the download has failed.
					dialog.setCancelable(true);
					Toast.makeText(activity, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.setText("下载完成");
				dialog.dismiss();
				install(activity, file);
			}
		}.execute();
	}

	private void install(Activity activity, File file) {
		LogUtil.iT(TAG, "安装:" + file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match a FileProvider declared with the package name plus
			// ".fileprovider".
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			// Without this grant the installer cannot read the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
