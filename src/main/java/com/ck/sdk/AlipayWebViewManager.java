/*
 * Shows an Alipay H5 payment page in a dialog and steers the page's navigations. onCreate inflates
 * the layout, configures the WebView and loads the given URL. MyWebViewClient then inspects every
 * URL the page tries to open. In test mode only alipay scheme links are caught and handed to the
 * Alipay app. Otherwise each http link is offered to PayTask, whose callback either loads the
 * return URL or closes the dialog and reports a failed payment. Both paths share the static
 * AlipayH5SDK.isALPaying flag, which marks that a payment has left this dialog.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 * 支付宝H5网页支付
 */
public class AlipayWebViewManager extends AlertDialog {
    /**
     * Activity the dialog is shown over; it is used to resolve resources, start external
     * activities and post work to the UI thread.
     */
    private Activity context;
    private WebView webView;
    private String url;
    private String orderId;
    private Button btnFinishPay;
    private String TAG = "WebViewManager";
    private PayParams params;

    public AlipayWebViewManager(Activity context, String url, String orderId, PayParams params) {
        super(context);
        this.context = context;
        this.url = url;
        this.orderId = orderId;
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view are looked up by name through UniR, so the layout must contain a
        // view with id wvWXPay for findViewById to return the WebView.
        setContentView(UniR.getLayoutId(context, "ck_alipayh5_pay_view"));
        webView = (WebView) findViewById(UniR.getId(context, "wvWXPay"));

        WebSettings ws = webView.getSettings();
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setJavaScriptEnabled(true);
        ws.setSavePassword(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises whatever minimum font size the settings report by 8, so a reported 8 becomes 16.
        ws.setMinimumFontSize((ws.getMinimumFontSize() + 8));
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            LogUtil.iT(TAG, "zfb_url == " + url);
            // Returned to the WebView: true means this client handled the URL, false lets the
            // WebView load it itself. Only the test branch ever sets it to false.
            boolean success = true;
            if (SDKParams.isTest() == 1) {
                // Only alipay scheme links are handled here; any other URL returns false and loads
                // in the WebView as usual.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    LogUtil.iT(TAG, "唤起支付宝app");
                    try {
                        // Set before startActivity; cleared again below if the Alipay app is
                        // missing, since then no payment is under way.
                        AlipayH5SDK.isALPaying = true;
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        dismiss();
                    } catch (Exception e) {
                        AlipayH5SDK.isALPaying = false;
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {//添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//响应事件
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                } else {
                    success = false;
                }
            } else {
                LogUtil.iT(TAG, "SDKParams zfb_url == " + url);
                // URLs not starting with http are neither handed to PayTask nor loaded, because
                // success stays true.
                if (url.startsWith("http") || url.startsWith("https")) {
                    PayTask task = new PayTask(context);
                    // The Handler binds to the calling thread's looper, which here is the
                    // WebView's UI thread. The callback below drops the pending set when it
                    // reports a failure first.
                    final Handler handler = new Handler();
                    final Runnable setPaying = new Runnable() {
                        @Override
                        public void run() {
                            //每次打开支付宝页面延迟设置变量为true
                            AlipayH5SDK.isALPaying = true;
                        }
                    };
                    // Example: if the callback reports no return URL within 800 ms, setPaying is
                    // removed and the flag stays false; otherwise the flag becomes true 800 ms
                    // after the link was offered.
                    handler.postDelayed(setPaying, 800);
                    // The callback may run after this method has returned. It closes the dialog in
                    // both cases, but only an empty return URL reports a channel payment failure.
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            LogUtil.iT(TAG, "H5PayResultModel result " + result.toString());
                            LogUtil.iT(TAG, "H5PayResultModel result " + result.getResultCode());
                            LogUtil.iT(TAG, "H5PayResultModel result " + result.getReturnUrl());
                            // 有返回地址则加载，否则关闭并回调支付失败
                            String url = result.getReturnUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // Loading the return URL and dismissing are posted to the UI
                                // thread, where the WebView must be touched.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                        dismiss();
                                    }
                                });
                            } else {
                                LogUtil.iT(TAG, "关闭支付宝H5");
                                handler.removeCallbacks(setPaying);
                                AlipayH5SDK.isALPaying = false;
                                dismiss();
                                AlipayH5SDK.getInstance().onChannelPayFail("关闭支付宝H5");
                            }
                        }
                    });
                    LogUtil.iT(TAG, "isIntercepted:" + isIntercepted);
                    // 未被支付宝拦截时由WebView自行加载
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                }
            }
            return success;
        }
    }
}
