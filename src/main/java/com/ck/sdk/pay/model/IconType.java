/*
 * Pairs each payment method with a drawable id and a display label, both looked up by resource
 * name through UniR and the CKSDK application context.
 */
package com.ck.sdk.pay.model;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.UniR;

public enum IconType {
    /**
     * Each constant resolves its resources when the enum class is first loaded, so the SDK
     * application must already be available at that point.
     */
    AliPay(getIconResId("ckpay_game_pay_ali_icon"), getIconName("ckpay_pay_zfb")),
    WeiXin(getIconResId("ckpay_game_pay_wx_icon"), getIconName("ckpay_pay_wx")),
    YinLian(getIconResId("ckpay_game_pay_yinlian_icon"), getIconName("ckpay_pay_yl")),
    MyCard(getIconResId("ckpay_game_pay_mycard_icon"), getIconName("ckpay_pay_mc")),
    /**
     * The three MyCard constants share one drawable and differ only in their label.
     */
    MyCardVisa(getIconResId("ckpay_game_pay_mycard_icon"), getIconName("ckpay_pay_mc_visa")),
    MyCardTel(getIconResId("ckpay_game_pay_mycard_icon"), getIconName("ckpay_pay_mc_tel"));

    public int iconResId;
    public String iconName;

    IconType(int icon, String iconName) {
        this.iconResId = icon;
        this.iconName = iconName;
    }

    public static int getIconResId(String name) {
        return UniR.getDrawableId(CKSDK.getInstance().getApplication(), name);
    }

    public static String getIconName(String name) {
        Context context = CKSDK.getInstance().getApplication();
        int resourceId = UniR.getStringId(context, name);
        return context.getString(resourceId);
    }
}
