/*
 * Loads a payment page in a WebView that it creates itself and decides where each navigation goes.
 * WeChat pay links are handed to an external app through an ACTION_VIEW intent, and every other
 * URL is loaded in the same view.
 */
package com.ck.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ck.sdk.utils.LogUtil;

public class WebViewManager {
	private String TAG = "WebViewManager";
	private WebView webView;
	private Handler mHandler;
	private Context context;
	public WebViewManager(Context context,Boolean isLoading) {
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
		webView.setWebViewClient(new WebViewClient() {

			// 重載 shouldOverrideUrlLoading 方法，微信支付链接交给外部应用打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.iT(TAG, "zfb_url == " + url);
				// Only URLs with this exact prefix leave the WebView. If no activity can handle
				// the intent, a short toast on the application context asks the user to install
				// the latest client instead of the call throwing.
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.iT(TAG, "请安装微信最新版！");
						Toast.makeText(
								CKSDK.getInstance().getApplication(),
								"请安装微信最新版！", Toast.LENGTH_SHORT).show();
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true for every URL stops the WebView from navigating on its own, which
				// is why non-WeChat URLs are loaded explicitly above.
				return true;
			}
		});
		webView.loadUrl(prepay_url);
	}
}
