/*
 * Base for the account dialogs: a subclass supplies a layout id and an initView that wires that
 * layout, and gets a blocking progress dialog plus network and screenshot helpers. The constructor
 * only sets the style, builds the progress dialog and makes the dialog non-cancelable. The layout
 * is inflated into rootView and initView is called in onCreate, so rootView is null until the
 * first show. Subclasses show progressDialog around their requests and call netWrokErrToast before
 * sending one.
 */
package com.ck.sdk.account.widget;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.CloseUtils;
import com.ck.sdk.utils.files.SDCardFileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 帐号对话框的基类. 布局在第一次 show (onCreate) 时才加载并调用 initView,
 * 这样子类在构造方法里 super() 之后设置的字段在 initView 中可用.
 */
public abstract class BaseDialog extends Dialog {
	private static final String TAG = BaseDialog.class.getSimpleName();
	protected Context mContext;
	protected View rootView;
	protected ProgressDialog progressDialog;

	public BaseDialog(Context context) {
		super(context, UniR.getStyleId(context, "CKAccountLoginDialogStyle"));
		mContext = context;
		// One progress dialog per account dialog, made non-cancelable, so back cannot dismiss it;
		// the code that showed it has to dismiss it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(UniR.getStringId(context, "ck_account_loading")));
		progressDialog.setCancelable(false);
		// Back and outside touches leave the dialog open, so it closes only through dismiss calls
		// in code.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a null parent the root element's own layout_ attributes are not applied.
		rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		setContentView(rootView);
		initView();
	}

	/**
	 * 无网络时提示并返回 true
	 */
	public boolean netWrokErrToast() {
		// Returns true when offline, after the toast has been shown, so callers just stop on true.
		if (!DeviceUtil.isNetWorkAvailable(mContext)) {
			showNetWrokErrToast();
			return true;
		}
		return false;
	}

	public void showNetWrokErrToast() {
		Toast.makeText(mContext, mContext.getString(UniR.getStringId(mContext, "ck_account_network_anomaly")),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 把当前显示的帐号密码截图保存到相册目录, 没有存储权限时不保存
	 */
	public void saveCurrentImage() {
		// Skips when the view has no size yet (createBitmap rejects a zero width or height), when
		// no external storage is present, or without write permission.
		if (rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0
				|| !SDCardFileUtil.isSdCardExist()
				|| ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			LogUtil.iT(TAG, "saveCurrentImage skipped");
			return;
		}
		FileOutputStream out = null;
		try {
			Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
			rootView.draw(new Canvas(bitmap));
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The millisecond timestamp in the name makes each capture a new file.
			File file = new File(dir, "ck_account_" + System.currentTimeMillis() + ".png");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			LogUtil.iT(TAG, "saveCurrentImage " + file.getAbsolutePath());
		} catch (Exception e) {
			LogUtil.iT(TAG, "saveCurrentImage " + e);
		} finally {
			// Runs on success and failure alike; out is still null when the file could not be
			// opened.
			CloseUtils.close(out);
		}
	}
}
