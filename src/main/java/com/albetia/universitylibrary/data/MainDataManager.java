/*
 * Wraps each home, library, comment, quiz, help and push-id endpoint as a static method. Each
 * method builds a map of string parameters and hands it to getResult, which posts the map to the
 * base address joined with an endpoint name. The raw response text comes back unparsed, so every
 * caller parses the result itself. Paged lists send a page number together with a fixed page size.
 */
package com.albetia.universitylibrary.data;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页、图书馆、评论、答题等接口操作
 * 
 */
public class MainDataManager {

	/**
	 * Shared by every method in this class. The endpoint name is appended straight after the base
	 * address, which already ends in a slash, so names must not start with one. Each response is
	 * logged at info level under the "mtj" tag, then returned unchanged.
	 */
	private static String getResult(String methodName,
			Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/"
				+ methodName, params);
		HHLog.i("mtj", "result==" + result);
		return result;
	}

	/**
	 * 获取首页数据
	 * @param school_id
	 * @return
	 */
	public static String getMainPageData(String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		// getMainPageData, getOldIndexData, getTuiIndexData and getTrainList differ only in the
		// endpoint name; each one sends school_id and nothing else.
		params.put("school_id", school_id);
		return getResult("mainpage", params);
	}

	/**
	 * 获取旧书首页数据
	 * @param school_id
	 * @return
	 */
	public static String getOldIndexData(String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		return getResult("oldbookindex", params);
	}

	/**
	 * 获取推购首页数据
	 * @param school_id
	 * @return
	 */
	public static String getTuiIndexData(String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		return getResult("recommendbookindex", params);
	}

	/**
	 * 好书推荐列表
	 * @param school_id
	 * @param page 页码
	 * @return
	 */
	public static String getGoodBookList(String school_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		// The int page is turned into text by string concatenation, because every parameter value
		// is a String. page_size is fixed at 30 both here and in getActivityListData.
		params.put("page", page + "");
		params.put("page_size", "30");
		return getResult("goodbooklist", params);
	}

	/**
	 * 活动公告列表
	 * @param school_id
	 * @param page 页码
	 * @return
	 */
	public static String getActivityListData(String school_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		params.put("page", page + "");
		params.put("page_size", "30");
		return getResult("activitynoticelist", params);
	}

	/**
	 * 添加评论
	 * @param user_id
	 * @param comment_content 评论内容
	 * @param comment_type 1:培训 2:活动公告 3:好书推荐
	 * @param key_id
	 * @return
	 */
	public static String addComment(String user_id, String comment_content, String comment_type, String key_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("comment_content", comment_content);
		params.put("comment_type", comment_type);
		params.put("key_id", key_id);
		return getResult("addcomment", params);
	}

	/**
	 * 图书馆简介/培训详情
	 * @param page_mark 0:简介 1:培训
	 * @param train_id
	 * @param school_id
	 * @return
	 */
	public static String getConvention(String page_mark, String train_id, String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The brief and the training detail share one endpoint and the same three keys, so a
		// caller asking for the brief still supplies a train_id argument.
		params.put("page_mark", page_mark);
		params.put("train_id", train_id);
		params.put("school_id", school_id);
		return getResult("librarybrief", params);
	}

	/**
	 * 培训列表
	 * @param school_id
	 * @return
	 */
	public static String getTrainList(String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		return getResult("trainlist", params);
	}

	/**
	 * 获取学校答题设置
	 * @param user_id
	 * @param school_id
	 * @return
	 */
	public static String getAnswerInfo(String user_id, String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends user_id together with school_id, unlike the list calls above that send school_id
		// alone.
		params.put("user_id", user_id);
		params.put("school_id", school_id);
		return getResult("schoolsettinginfo", params);
	}

	/**
	 * 获取题目列表
	 * @param school_id
	 * @param is_quiz 是否是竞赛
	 * @return
	 */
	public static String getAnswerContentList(String school_id, boolean is_quiz) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		// The boolean is sent as "1" or "0", because the map only carries String values.
		params.put("is_quiz", is_quiz ? "1" : "0");
		return getResult("answerlist", params);
	}

	/**
	 * 获取帮助页面地址
	 * @param helper_id
	 * @param school_id
	 * @return
	 */
	public static String getHelperPath(String helper_id, String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("helper_id", helper_id);
		params.put("school_id", school_id);
		return getResult("helperinfo", params);
	}

	/**
	 * 更新用户的推送client_id
	 * @param client_id
	 * @param user_id 退出登录时传"0"
	 * @return
	 */
	public static String updateCIDState(String client_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", client_id);
		params.put("user_id", user_id);
		return getResult("updateclientid", params);
	}
}
