/*
 * Reports whether a resource under META-INF/ can be found by this class's class loader; a null URL
 * means absent.
 */
package com.ck.sdk.utils.files;

import java.net.URL;

/**
 * 缓存文件信息
 */
public class CacheDataUtil {
	

	/**
	 * 判断META-INF内文件是否存在
	 * @param filename
	 * @return
	 */
	public static boolean isMETA_INFFileExist(String filename){
		URL url = CacheDataUtil.class.getClassLoader().getResource("META-INF/"+filename);
		if(url == null){
			return false;
		}
		return true;
	}
}
