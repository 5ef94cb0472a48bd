/*
 * Static helpers for the ad code: they read a JSON array config from META-INF and fall back to
 * assets, build a user class reflectively from an Activity and an ACDBean, and produce a per-day
 * key string.
 */
package com.ck.sdk.acdutil;

import android.app.Activity;
import android.content.Context;

import com.ck.sdk.SDKTools;
import com.ck.sdk.bean.ACDBean;
import com.ck.sdk.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工具类
 */

public class ACDUtil {
	
	/**
	 * 获取META-INF 中的配置数据，没有则读取Asset中的同名配置
	 */	
	public static JSONArray getDefaultMetaInfoOrAssetsJsonObject(Context context,String jsonFileName){
		
		// META-INF takes precedence; the asset file of the same name is read only when that lookup
		// returns null.
		String defaultJsonContent = SDKTools.get_META_INF_Configs(context,jsonFileName);
		if(defaultJsonContent ==null){
			LogUtil.iT("", "read Asset/"+jsonFileName);
			defaultJsonContent = SDKTools.getAssetConfigs(context,jsonFileName);
		}
		
		if(defaultJsonContent !=null){
			JSONArray jsonArray = null;
			try {
				// Content that does not parse as a JSON array is treated like a missing file: the
				// trace is printed and null is returned.
				jsonArray = new JSONArray(defaultJsonContent);
				LogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");
				return jsonArray;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		LogUtil.iT("", "return getGamePersonal null ,,,,");
		return null;
	}
	
	
	/**
	 * 策略生成实现类带参数：用于用户自定义类
	 * @param userClassName必需写全包名
	 * @param context
	 * @param param
	 * @return
	 */
	public static Object loadObjectWithParam(String userClassName,
			Activity context,ACDBean param) {
		Object obj = null;
		LogUtil.iT("PluginFactory-loadObject", userClassName);
		try {
			Class<?> claUser = Class.forName(userClassName);
			// getConstructor finds only public constructors whose parameters are exactly Activity
			// then ACDBean; any reflective failure, including a missing class, ends with null
			// being returned.
			Constructor<?> conUser = claUser.getConstructor(Activity.class,ACDBean.class);
			obj = conUser.newInstance(context,param);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			LogUtil.iT("找不到类:", userClassName);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 按天记录次数,找寻当天日期，格式：20200916
	 */
	public static String  getTodayKey(){
		Date date = new Date();
		// The pattern formats in the device's default time zone, so the key changes at local
		// midnight.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		
		return dateFormat.format(date);
	}
}
