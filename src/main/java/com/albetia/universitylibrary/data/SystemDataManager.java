/*
 * Posts the system-level requests, a version check and an error-log upload, to the same base
 * address. It follows the same build-map, post and log pattern as the other data managers and
 * returns the raw response text.
 */
package com.albetia.universitylibrary.data;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统相关接口操作(版本、错误日志)
 * 
 */
public class SystemDataManager {

	private static String getResult(String methodName,
			Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/"
				+ methodName, params);
		HHLog.i("mtj", "result==" + result);
		return result;
	}

	/**
	 * 检查新版本
	 * @return
	 */
	public static String checkVersion() {
		// An empty map is still passed, so the version check goes out with no parameters.
		Map<String, String> params = new HashMap<String, String>();
		return getResult("checkversion", params);
	}

	/**
	 * 上传错误日志
	 * @param error_content 错误信息
	 * @return
	 */
	public static String addErrorLog(String error_content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("error_content", error_content);
		return getResult("adderrorlog", params);
	}
}
