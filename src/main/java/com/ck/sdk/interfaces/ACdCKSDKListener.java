/*
 * Callbacks for an ad's load success, show, close and load failure.
 */
package com.ck.sdk.interfaces;

public interface ACdCKSDKListener {
    public void onLoadSuccess();
    //广告响应：展示广告
    public void onShowAd();
    public void onCloseAd(boolean status);

    public void onLoadFail(String msg);
}
