/*
 * Singleton that forwards share requests to the share plugin and debounces repeated calls. A call
 * shares only while canClickShare is true, and every call, accepted or not, restarts a 1500 ms
 * timer that sets it back to true. Rapid taps therefore keep extending the lockout. The callback
 * of the last accepted call is kept, so onShareSuccess and onShareFail reach it.
 */
package com.ck.sdk.plugin;

import android.os.Handler;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;
import com.ck.sdk.utils.LogUtil;

public class CKShare {
    private final String TAG = this.getClass().getSimpleName();
    private static CKShare instance = null;
    private IShare iShare;
    private CKShare.ShareCallback shareCallback;
    private boolean canClickShare = true;
    /**
     * The no-argument Handler binds to the looper of the thread that first creates the singleton.
     */
    Handler handler = new Handler();
    Runnable enableShareRunnable = new Runnable() {
        @Override
        public void run() {
            canClickShare = true;
        }
    };
    private CKShare() {
    }



    public static CKShare getInstance() {
        if (instance == null) {
            instance = new CKShare();
        }
        return instance;
    }


    public void init() {
        iShare = (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }

    public void share(final ShareParams pars, final ShareCallback shareCallback){
        LogUtil.iT(TAG,"share called");
        // Removing the pending reset first keeps one timer alive. Calls at 0 ms and 1000 ms
        // re-enable sharing at 2500 ms.
        handler.removeCallbacks(enableShareRunnable);
        if (!canClickShare){
            LogUtil.iT(TAG,"canClickShare="+canClickShare);
            handler.postDelayed(enableShareRunnable,1500);
        }else{
            canClickShare = false;
            handler.postDelayed(enableShareRunnable,1500);
            this.shareCallback = shareCallback;
            CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (iShare == null) {
                        // Without a plugin the share counts as successful at once and a toast says
                        // it was simulated.
                        shareCallback.onSuccess();
                        Toast.makeText(CKSDK.getInstance().getContext(),
                                "模拟功能实现,分享成功",Toast.LENGTH_SHORT).show();
                    }else {
                        iShare.share(pars,shareCallback);
                    }
                }
            });
        }

    }

    public void onShareSuccess(){
        if (shareCallback != null){
            shareCallback.onSuccess();
        }else {
            LogUtil.iT(TAG,"shareCallback is null");
        }
    }

    public void onShareFail(){
        if (shareCallback != null){
            // Failure is reported to the caller as onCancel.
            shareCallback.onCancel();
        }else {
            LogUtil.iT(TAG,"shareCallback is null");
        }
    }



    public interface ShareCallback {
        public void onSuccess();
        public void onCancel();
    }



}
