/*
 * Ad plugin contract with plugin type 6: banner into a ViewGroup, typed ad load, direct load and
 * video display.
 */
package com.ck.sdk.interfaces;

import android.view.ViewGroup;

public interface IACd {

    int PLUGIN_TYPE = 6;
    static ACdCKSDKListener aCdCKSDKListener = null;
    void loadAdBanner(ViewGroup viewGroup);
    void loadAd(int videoType, int showAd);
    void loadAcdDirectly();
    void showVideo();
}
