/*
 * Holds one payment choice: its IconType icon and label plus an integer pay type.
 */
package com.ck.sdk.pay.model;

/**
 * 支付item
 */

public class PayItem {
    public IconType iconType;

    public int payType;


    public PayItem( IconType iconType,int payType) {
        this.iconType = iconType;
        this.payType = payType;
    }

}
