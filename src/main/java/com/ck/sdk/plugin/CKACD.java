/*
 * Singleton that loads the ad plugin from PluginFactory on the UI thread, hands it the stored
 * listener, and forwards video requests to it. init posts its work and returns at once, so the
 * plugin and listener are only in place after that Runnable has run. The listener passed on is the
 * value held when the Runnable executes, so set it before calling init; a later change is not
 * handed to the plugin.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.utils.LogUtil;

public class CKACD {
    private CKACdAdapter adPlugin;
    private static CKACD instance;
    private final static String TAG = "CKAd";



    private ACdCKSDKListener aCdCKSDKListener;
    private CKACD() {

    }

    public void init(){
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the Runnable assigns adPlugin; if the factory returns null, the listener is
                // never handed over.
                adPlugin = (CKACdAdapter) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_AD);
                if (adPlugin == null) {
                    LogUtil.iT(TAG, "adPlugin is null");
                    return;
                }
                adPlugin.setAcdListener(aCdCKSDKListener);
            }
        });
    }
    public static CKACD getInstance() {
        if (instance == null) {
            instance = new CKACD();
        }
        return instance;
    }

    public void showVideo() {
        LogUtil.iT(TAG, "showVideo called; plugin null? " + (adPlugin == null));
        // Because init works asynchronously, a call made right after init can still find adPlugin
        // null and return without showing anything.
        if (adPlugin == null) {
            return;
        }
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adPlugin.showVideo();
            }
        });
    }

    public ACdCKSDKListener getaCdCKSDKListener() {
        return aCdCKSDKListener;
    }

    public void setaCdCKSDKListener(ACdCKSDKListener aCdCKSDKListener) {
        this.aCdCKSDKListener = aCdCKSDKListener;
    }

}
