/*
 * Receives a real-name authentication outcome as one int code.
 */
package com.ck.sdk.interfaces;

public interface RealNameAuthCallBack {
    public  void autoResult(int autoResult);
}
