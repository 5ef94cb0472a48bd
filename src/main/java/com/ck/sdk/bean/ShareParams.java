package com.ck.sdk.bean;

/**
 * What to share; no share plugin reads any field yet.
 */
public class ShareParams {
}
