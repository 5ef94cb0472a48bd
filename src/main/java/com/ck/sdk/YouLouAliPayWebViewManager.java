/*
 * Opens an Alipay payment page in a WebView that it creates itself and hands Alipay links to the
 * Alipay client. Navigation is intercepted: Alipay links start an external activity and then post
 * a runnable that destroys the WebView, http and https links load in place, and any other URL is
 * dropped. showZFBView creates the handler and the teardown runnable that the link handler later
 * posts, so both exist only after it has run.
 */
package com.ck.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ck.sdk.utils.LogUtil;

public class YouLouAliPayWebViewManager {
	private String TAG = "WebViewManager";
	private boolean isLoading;
	private WebView webView;
	private Handler mHandler;
	private Runnable mRunnable;
	private Context context;
	public YouLouAliPayWebViewManager(Context context,Boolean isLoading) {
		this.isLoading = isLoading;
		this.context = context;
		webView = new WebView(this.context );
	}
	public void showZFBView(String prepay_url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓冲模式
		// 禁止加载网络图片
		webSettings.setBlockNetworkImage(true);
		// 设置js状态
		webSettings.setJavaScriptEnabled(true);
		// 设置允许访问文件
		webSettings.setAllowFileAccess(true);
		mHandler = new Handler();
		mRunnable =  new Runnable(){
			@Override
			public void run() {
				if (webView != null) {
					webView.removeAllViews();
					webView.destroy();
				}
				// Removing itself keeps no pending copy of the teardown in the handler queue.
				mHandler.removeCallbacks(this);
			}
		};
		webView.setWebViewClient(new WebViewClient() {

			// 重載 shouldOverrideUrlLoading 方法，支付宝链接交给支付宝客户端打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.iT(TAG, "zfb_url == " + url);
				// The second prefix also covers the first, so any URL starting with alipay takes
				// this branch, including the alipays: scheme.
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						// The WebView is torn down only after the intent has started, and posting
						// moves that teardown out of the current WebViewClient callback.
						context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
						// 已交给支付宝客户端，释放WebView
						mHandler.post(mRunnable);
					} catch (Exception e) {
						// Any exception from starting the intent, not only a missing client, shows
						// this dialog. Its install button opens the Alipay download page in a
						// browser.
						new AlertDialog.Builder(context)
								.setMessage("为检测到支付宝客户端，请安装后重试。")
								.setPositiveButton("立即安装",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Uri alipayUrl = Uri
														.parse("https://d.alipay.com");
												context.startActivity(new Intent(Intent.ACTION_VIEW,alipayUrl));
											}
										}).setNegativeButton("取消", null).show();
					}
				} else if (url.startsWith("http") || url.startsWith("https")) {
					// The http check alone already matches https, so both load here. Other schemes
					// are neither loaded nor handed to another app.
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates on its own; only
				// the explicit loadUrl above moves it.
				return true;
			}
		});
		webView.loadUrl(prepay_url);

	}
	
}
