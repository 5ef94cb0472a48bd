package com.ck.sdk.bean;

/**
 * Role data and anti-addiction reports (/netpay/role, /z/12).
 */
public class RoleDataRequestBean extends RequestBean {
}
