package com.albetia.universitylibrary.data;

import org.json.JSONObject;

/**
 * 接口返回数据的解析
 */
public class JsonParse {

	/**
	 * 获取返回码
	 * @param json 接口返回的数据
	 * @return code,没有数据或者数据不是json时返回-1
	 */
	public static int getResponceCode(String json) {
		try {
			return Integer.parseInt(new JSONObject(json).getString("code").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 获取result中的某个值
	 * @param json 接口返回的数据
	 * @param resultKey result的名字
	 * @param key 要取的字段
	 * @return 字段的值,取不到时返回""
	 */
	public static String getResult(String json, String resultKey, String key) {
		try {
			JSONObject result = new JSONObject(json).optJSONObject(resultKey);
			if (result == null) {
				return "";
			}
			return result.optString(key);
		} catch (Exception e) {
			return "";
		}
	}
}
