/*
 * Each endpoint for a user's own old-book listings and saved favourites is wrapped as a static
 * method. Each method fills a new form map and posts it through getResult, returning the server's
 * raw reply. The two list methods always send a page size of 30.
 */
package com.albetia.universitylibrary.data;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 赚书局相关接口操作
 * 
 */
public class ZsjDataManager {
	
	/**
	 * The simple class name is used as the log tag, so replies logged here can be told apart from
	 * the "mtj" logs.
	 */
	private static final String TAG = ZsjDataManager.class.getSimpleName();
	
	/**
	 * 我的卖出
	 * @param page
	 * @param user_id
	 * @return
	 */
	public static String getMySell(int page,String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The int page is sent as decimal text; for example, 3 becomes "3".
		params.put("page", page+"");
		params.put("user_id", user_id);
		params.put("page_size","30");
		String result = getResult("myoldbooklist", params);
		return result;
	}
	
	/**
	 * 我的收藏
	 * @param page
	 * @param user_id
	 * @return
	 */
	public static String getMyCollection(int page,String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("user_id", user_id);
		params.put("page_size","30");
		String result = getResult("collectoldbooklist", params);
		return result;
	}
	
	/** 
	 * 取消收藏
	 * @param collect_id_str
	 * @param user_id
	 * @return
	 */
	public static String delMyCollection(String collect_id_str,String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		// collect_id_str is forwarded as a single string.
		params.put("collect_id_str",collect_id_str);
		params.put("user_id",user_id);
		String result = getResult("delcollectinfo", params);
		return result;
	}
	
	/** 
	 * 删除我卖出的书店的图书
	 * @param old_book_id
	 * @param user_id
	 * @return
	 */
	public static String delMySell(String old_book_id,String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_book_id",old_book_id);
		params.put("user_id",user_id);
		String result = getResult("deloldbookinfo", params);
		return result;
	}
	
	
	/**
	 * Appends methodName to the shared base address, posts through sendPostRequest_B, and logs the
	 * reply under TAG. The reply is returned unparsed.
	 */
	private static String getResult(String methodName,
			Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/"
				+ methodName, params);
		HHLog.i(TAG, "result==" + result);
		return result;
	}
	

}
