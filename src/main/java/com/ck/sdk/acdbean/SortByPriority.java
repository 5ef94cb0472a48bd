/*
 * Orders ACDBean items by ascending priority, returning 0 for equal priorities, so a sort puts the
 * lowest priority value first.
 */
package com.ck.sdk.acdbean;

import com.ck.sdk.bean.ACDBean;

import java.util.Comparator;

/**
 * 
 * 按照priority排序列表内容
 */
public class SortByPriority implements Comparator<ACDBean> {  
	
		// 按照priority从小到大排序
		@Override
		public int compare(ACDBean s1, ACDBean s2) { 
		 
		 return s1.getPriority() > s2.getPriority() ? 1 : (s1.getPriority() < s2.getPriority() ? -1 : 0);  
		}   
}
