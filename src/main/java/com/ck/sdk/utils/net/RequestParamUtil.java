package com.ck.sdk.utils.net;

import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;

import java.util.HashMap;

/**
 * Builds RequestBeans for login and payment. In online-game mode the API URL is replaced with a
 * per-sdk path under the OL host.
 */
public class RequestParamUtil {

	private static final String sdknameDefaultVersion = "1.1.0";

	private static final int ACTION_LOGIN = 1001;
	private static final int ACTION_PAY = 1002;
	
	/**
	 * App id and channel go in as strings next to the given url.
	 */
	public static HashMap<String,String> getRequestBaseMap(String url){
		HashMap<String , String> requestParam = new HashMap<String,String>();
		requestParam.put("ckAppId",CKSDK.getInstance().getCKAppID() + "");
		requestParam.put("ckChannelId",CKSDK.getInstance().getCurrChannel() + "");
		requestParam.put("url",url);
		return requestParam;
	}

	/*
	 * 组装SDK登录验证服务器需要的请求参数
	 */
	public static RequestBean getLoginRequestBean(String version, Object verifyInfo) {

		RequestBean requestBean = new RequestBean();
		requestBean.setAction(ACTION_LOGIN);
		requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + Constants.getloginAuthSuffix());
		requestBean.addParam("version",   version);
		requestBean.addParam("verifyInfo", verifyInfo);
		requestBean.addParam("wToken", "1");
		System.out.println(requestBean.toJson());

		return requestBean;
	}

	/**
	 * Base pay request sent to the switch URL. payType is sent as a string and price as an int.
	 */
	private static RequestBean getPayRequestBean(Object verifyInfo, String version, String productId, int payType, String extension, int price) {
		RequestBean requestBean = new RequestBean();
		requestBean.setAction(ACTION_PAY);
		requestBean.setApiUrl(CKSDK.getInstance().getSdkSwichUrl() + Constants.getPayParamSuffix());
		requestBean.addParam("gameOnline", 1);
		requestBean.addParam("version", version);
		requestBean.addParam("price", price);
		requestBean.addParam("productId", productId);
		requestBean.addParam("payType", payType + "");
		requestBean.addParam("verifyInfo", verifyInfo);
		requestBean.addParam("extension", extension);
		System.out.println(requestBean.toJson());
		return requestBean;
	}
	
	public static RequestBean getPayRequesBeanBySdkNameAndChannelPayType(Object verifyInfo, String sdkName, PayParams payParams) {
		// An empty version makes the callback URL use sdknameDefaultVersion.
		return getPayRequesBeanBySdkName(verifyInfo, sdkName, "", Constants.PAYTYPE_CHANNEL, payParams);
	}

	public static RequestBean getPayRequesBeanBySdkNameAndChannelPayType(String sdkName, PayParams payParams) {
		return getPayRequesBeanBySdkName(null, sdkName, "", Constants.PAYTYPE_CHANNEL, payParams);
	}

	public static RequestBean getPayRequesBeanBySdkName(String sdkname, int payType, PayParams payParams) {
		return getPayRequesBeanBySdkName(null,  sdkname,"", payType, payParams);
	}

	public static RequestBean getPayRequesBeanBySdkName(Object verifyInfo, String sdkname, int payType, PayParams payParams) {
		return getPayRequesBeanBySdkName(verifyInfo, sdkname,"", payType, payParams);
	}

	public static RequestBean getPayRequesBeanBySdkName(String sdkname, String version, int payType, PayParams payParams) {
		return getPayRequesBeanBySdkName(null,  sdkname, version, payType, payParams);
	}

	/**
	 * Needs a non-empty sdkname and non-null payParams. Otherwise it returns null, and callers
	 * must check for that.
	 */
	public static RequestBean getPayRequesBeanBySdkName(Object verifyInfo, String sdkname, String version, int payType, PayParams payParams) {

		RequestBean requestBean;
		if (!TextUtils.isEmpty(sdkname) && payParams != null) {
			requestBean = RequestParamUtil.getPayRequestBean(verifyInfo,version, payParams.getProductId(), payType, payParams.getExtension(), payParams.getPrice());
			if (CKSDK.getInstance().isOnlineGame()) {
				requestBean.setApiUrl(getPayOrderUrl(sdkname));
			}
			requestBean.addParam("payNotifyUrl", payParams.getPayNotifyUrl());
			// Outside online-game mode this is the empty string.
			requestBean.addParam("notifyUrl", getChannelCallbackUrl(sdkname, version));
		} else {
			LogUtil.iT("", "下单必要参数缺失");
			requestBean = null;
		}
		return requestBean;
	}
	
	public static RequestBean getLoginRequesBeanBySdkName(Object verifyInfo, String sdkname, String version) {
		// Outside online-game mode the URL stays the default login auth path.
		RequestBean requestBean = getLoginRequestBean(version, verifyInfo);
		if(CKSDK.getInstance().isOnlineGame()){
			requestBean.setApiUrl(getOnlineLoginUrl(sdkname));
		}
		return requestBean;
	}

	public static RequestBean getLoginRequesBeanBySdkName(Object verifyInfo, String sdkname) {
		return getLoginRequesBeanBySdkName(verifyInfo,sdkname, sdknameDefaultVersion);
	}

	/**
	 * Returns "" outside online-game mode.
	 */
	private static String getPayOrderUrl(String sdkname) {
		String result = "";
		if (CKSDK.getInstance().isOnlineGame()) {
			result = getOnlinePayOrderUrl(sdkname);
		}
		return result;
	}
	
	private static String getOnlinePayOrderUrl(String sdkName) {
		String result = CKSDK.getInstance().getOLHost() + "/netpay/pay/" + sdkName + "/";
		LogUtil.iT("", "网游下单地址： " + result);
		return result;
	}
	
	private static String getChannelCallbackUrl(String sdkname,String version) {
		String result = "";
		if (CKSDK.getInstance().isOnlineGame()) {
			result = getOnlineChannelCallbackUrl(sdkname,version);
		}
		LogUtil.iT("", "渠道回调地址： " + result);
		return result;
	}

	/**
	 * Example: sdkName "abc" with an empty version gives <OL host>/netpay/callback/abc/1.1.0/.
	 * With version "2.0" it gives .../abc/2.0/.
	 */
	private static String getOnlineChannelCallbackUrl(String sdkName, String version) {
		String result;
		if(!TextUtils.isEmpty(version)){
			result = CKSDK.getInstance().getOLHost() + "/netpay/callback/" + sdkName +"/"+version+"/";
		}else{
			result = CKSDK.getInstance().getOLHost() + "/netpay/callback/" + sdkName +"/"+ sdknameDefaultVersion +"/";
		}
		return result;
	}

	private static String getOnlineLoginUrl(String sdkname) {
		// Example: sdkname "abc" gives <OL host>/netpay/login/abc/.
		String result = CKSDK.getInstance().getOLHost() + "/netpay/login/" + sdkname + "/";
		LogUtil.iT("", "网游登录地址： " + result);
		return result;
	}
}
