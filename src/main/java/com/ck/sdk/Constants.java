/*
 * Shared numeric codes and endpoint paths: plugin type codes 1 to 8, default host names, offline
 * and online game types, and pay type codes from 100 upward. The URL helpers return path suffixes
 * that callers append to a host. Some helpers read values from the SDK config through
 * CKSDK.getInstance().getSDKParams(), which loads that config on first use.
 */
package com.ck.sdk;

import com.ck.sdk.utils.LogUtil;

public class Constants {
    /**
     * 用户模块插件类型
     */
    public static final int PLUGIN_TYPE_USER = 1;

    /**
     * 支付模块插件类型
     */
    public static final int PLUGIN_TYPE_PAY = 2;

    /**
     * Push模块插件类型
     */
    public static final int PLUGIN_TYPE_PUSH = 3;

    /**
     * 分享模块插件类型
     */
    public static final int PLUGIN_TYPE_SHARE = 4;

    /**
     * 升级模块插件类型
     */
    public static final int PLUGIN_TYPE_UPDATE = 5;

    /**
     * 广告模块插件类型
     */
    public static final int PLUGIN_TYPE_AD = 6;

    /**
     * 统计模块插件类型
     */
    public static final int PLUGIN_TYPE_STAT = 7;

    /**
     * 崩溃日志模块插件类型
     */
    public static final int PLUGIN_TYPE_CRASH = 8;

    /**
     * 默认的域名
     */
    public static final String DEF_OFFLINE_HOSTNAME = "open.sdkhost.example";
    /**
     * Host names without a scheme; CKSDK's host getters fall back to these same hosts with an http
     * scheme.
     */
    public static final String DEF_ONLINE_HOSTNAME = "ol.sdkhost.example";

    /**
     * 单机..
     */
    public static final int GAME_OFFLINE = 0;

    /**
     * 联网..
     */
    public static final int GAME_ONLINE = 1;

    /**
     * 未知类型，支付回调返回的支付方式
     */
    public static final int PAYTYPE_UNKNOWN = 100;

    /**
     * 计费方式EGAME电信
     */
    public static final int PAYTYPE_EGAME = 101;

    /**
     * 计费方式CTE
     */
    public static final int PAYTYPE_CTE = 102;
    /**
     * 易联支付
     */
    public static final int PAYTYPE_EASY_PAY = 127;

    /**
     * 计费方式MM
     */
    public static final int PAYTYPE_MM = 103;

    /**
     * 计费方式安购接入点
     */
    public static final int PAYTYPE_ANDGAME = 104;

    /**
     * 计费方式联通短代金
     */
    public static final int PAYTYPE_UNIPAY = 105;

    /**
     * 计费方式boss
     */
    public static final int PAYTYPE_BOSS = 106;

    /**
     * 计费方式mycard
     */
    public static final int PAYTYPE_MYCARD = 132;
    /**
     * 计费方式微信
     */
    public static final int PAYTYPE_WX = 121;

    /**
     * Pay type codes are not declared in numeric order, so check the whole list for a free value
     * before adding a new one.
     */
    public static final int PAYTYPE_YINLIAN = 124;
    /**
     * 移动MISDK支付 MISDK_MOBILE_BILLING(126);
     */
    public static final int PAYTYPE_IAPPAY = 126;


    /**
     * 支付宝支付
     */
    public static final int PAYTYPE_ALIPAY = 122;

    public static final int PAYTYPE_ALIPAY_H5 = 136;//APP的支付宝H5
    public static final int PAYTYPE_WFT_PAY = 125;//威富通微信支付
    public static final int PAYTYPE_ZX_WFT_PAY = 128;//中新中富通支付宝支付

    public static final int PAYTYPE_EASYPAY_ALIPAY = 129;//易联支付宝支付
    public static final int PAYTYPE_EASYPAY_WEIXIN = 130;//易联微信支付

    public static final int PAYTYPE_YouLuo_WX_H5 = 133;//优络微信H5支付
    public static final int PAYTYPE_YouLuo_Alipay_H5 = 134;//优络支付宝H5支付

    public static final int PAYTYPE_ZhongXin_WeiXin_H5 = 139;//中信的微信H5支付
    public static final int PAYTYPE_CHANNEL = 141;//渠道计费

    public static final int PAYTYPE_XianZai_H5 =135;//先哉的H5支付


    public static final int PAYTYPE_HAILAN_H5 = 131;//海蓝的H5支付
    /**
     * 获取渠道APP计费接口
     * @return
     */

    public static final String getPayWayUlrSuffix() {
        return "/ck/app/paymentway/payway";
    }

    /**
     * 上传事件的接口URl
     *
     * @return
     */
    public static String getEvent_Url() {
        // Returns null when Event_URL is not configured. getSDKParams never returns null, so in
        // practice only the key decides the result.
        if (CKSDK.getInstance().getSDKParams() != null && CKSDK.getInstance().getSDKParams().getString("Event_URL") != null) {
            return CKSDK.getInstance().getSDKParams().getString("Event_URL");
        }
        return null;
    }

    public static final String getEventUlrSuffix() {
        return "/event";
    }

    /**
     * 获取登录验证接口
     *
     * @return
     */
    public static final String getloginAuthSuffix() {
        return "/ck/online/app/login";
    }

    /*新渠道计费*/
    public static final String getPayParamSuffix() {
        return "/ck/online/app/pay";
    }
    /**
     * Builds the pay path from the CHANNEL_SDKNAME config value, so a name of xyz gives
     * "/netpay/pay/xyz/". The trailing slash is part of the result.
     */
    public static final String getPayParamSuffixBySdkName() {
        return "/netpay/pay/"+getChannelSDKName()+"/";
    }
    /**
     * Login counterpart of the pay path above; the same name xyz gives "/netpay/login/xyz/".
     */
    public static final String getloginAuthSuffixBySdkName() {
        return "/netpay/login/"+getChannelSDKName()+"/";
    }

    /**
     * Reads CHANNEL_SDKNAME once for logging and again for the return value; both reads use the
     * same config entry.
     */
    private static String  getChannelSDKName() {
        String channelSDKName = CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
        LogUtil.iT("","channelSDKName == "+channelSDKName);

        return CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
    }




}
