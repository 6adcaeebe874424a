/*
 * Wraps each library server call in a static method that packs its arguments into a string map and
 * posts them to one base address plus an endpoint name. The raw response text is returned
 * unparsed, and callers parse the JSON themselves. Two private getResult helpers do the posting:
 * one sends form fields only, and the other also sends a map of upload field names to local file
 * paths. Every response is logged with its endpoint name before it is returned. The calls block on
 * the network, so the fragment below runs them from worker threads.
 */
package com.albetia.universitylibrary.data;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

public class ZzlDataManager {
	/**
	 * 请求网络上的数据
	 * 
	 * @param methodName
	 *            访问地址拼接后部分
	 * @param params
	 *            封装请求参数的map
	 * @return 网络上的数据
	 */
	private static String getResult(String methodName, Map<String, String> params) {
		// The endpoint name is appended directly after the trailing slash of the base address, so
		// passing "login" posts to the base path followed by login.
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/" + methodName, params);
		// Whatever the helper returns, including error text, is logged under tag "zzl" and passed
		// to the caller unchanged.
		HHLog.i("zzl", methodName + " result== " + result);
		return result;
	}

	/**
	 * 请求网络上的数据,有图片
	 * 
	 * @param methodName
	 *            访问地址拼接后部分
	 * @param params
	 *            封装请求参数的map
	 * @param fileParams
	 *            封装上传文件路径的map
	 * @return 网络上的数据
	 */
	private static String getResult(String methodName, Map<String, String> params, Map<String, String> fileParams) {
		// This is the multipart variant: fileParams maps a form field name to a local file path,
		// for example "book_img" to the chosen cover image.
		String result = HHWebDataUtils.sendPostRequest_B_D("https://api.library.example/" + methodName, params, fileParams);
		HHLog.i("zzl", methodName + " result== " + result);
		return result;
	}

	/**
	 * 获取评论列表
	 */
	public static String getLibraryCommentList(String comment_type, String key_id, String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_type", comment_type);
		params.put("key_id", key_id);
		// Page size is fixed at 30 rows, and page is the caller's page index string, sent
		// unchanged.
		params.put("page_size", "30");
		params.put("page", page);
		return getResult("getcommentlist", params);
	}

	/**
	 * 获取系图简介内容
	 */
	public static String getLibraryIntroduceData(String page_mark, String train_id, String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_mark", page_mark);
		params.put("train_id", train_id);
		params.put("school_id", school_id);
		return getResult("librarybrief", params);
	}

	public static String getBackPassword(String verify_code, String new_login_pwd, String user_tel) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verify_code", verify_code);
		// The new password is turned into a 32-character MD5 digest and then hashed a second time,
		// so the server receives MD5(MD5(password)).
		new_login_pwd = HHEncryptUtils.encodeMD5_32(new_login_pwd);
		new_login_pwd = HHEncryptUtils.encodeMD5_32(new_login_pwd);
		params.put("new_login_pwd", new_login_pwd);
		params.put("user_tel", user_tel);
		return getResult("updatepwd", params);
	}

	public static String getVerificationCode(String user_tel, String mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_tel", user_tel);
		params.put("mark", mark);
		return getResult("verifycode", params);
	}

	public static String getSchoolListInfo(String region_id, String key_word) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("region_id", region_id);
		params.put("key_word", key_word);
		return getResult("schoollistnew", params);
	}

	public static String getLoginResult(String device_token, String login_pwd, String school_id, String login_name) {
		Map<String, String> params = new HashMap<String, String>();
		// device_type is always "0" here, and login_pwd is sent exactly as the caller passes it,
		// with no hashing in this method.
		params.put("device_type", "0");
		params.put("device_token", device_token);
		params.put("login_pwd", login_pwd);
		params.put("school_id", school_id);
		params.put("login_name", login_name);
		return getResult("login", params);
	}

	public static String getRecommendBookListInfo(String mark, String book_class_id, String school_id, String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mark", mark);
		params.put("book_class_id", book_class_id);
		params.put("school_id", school_id);
		params.put("page_size", "30");
		params.put("page", page);
		return getResult("recommendbooklist", params);
	}

	public static String getBookClassList() {
		Map<String, String> params = new HashMap<String, String>();// 书籍种类
		// Posts an empty parameter map because this endpoint takes no fields.
		return getResult("bookclasslist", params);
	}

	public static String getReleaceRecommendBookInfo(String book_img_path, String isbn, String publish_house,
			String book_desc, String recommend_book_name, String author, String user_id, String book_class_id,
			String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("isbn", isbn);
		params.put("publish_house", publish_house);
		params.put("book_desc", book_desc);
		params.put("recommend_book_name", recommend_book_name);
		params.put("author", author);
		params.put("user_id", user_id);
		params.put("book_class_id", book_class_id);
		params.put("school_id", school_id);
		Map<String, String> fileParams = new HashMap<String, String>();
		// The cover path is always put into the file map here, even when it is empty, unlike the
		// edit call below, which attaches it only when a path is given.
		fileParams.put("book_img", book_img_path);
		return getResult("addrecommendbookinfo", params, fileParams);
	}

	public static String getRecommendationDetail(String user_id, String recommend_book_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("recommend_book_id", recommend_book_id);
		return getResult("recommendbookinfo", params);
	}

	public static String getSupportOrCancelRecommendationResult(String user_id, String key_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("key_id", key_id);
		return getResult("addrecommendrecordinfo", params);
	}

	public static String getMyRecommendBookListResult(String user_id, String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("page_size", "30");
		return getResult("myrecommendbooklist", params);
	}

	public static String getDeleteMyRecommendBookResult(String user_id, String recommend_book_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("recommend_book_id", recommend_book_id);
		return getResult("delrecommendbookinfo", params);
	}

	public static String getChangeRecommendBookInfo(String book_img_path, String isbn, String publish_house,
			String book_desc, String recommend_book_name, String author, String user_id, String book_class_id,
			String school_id, String recommend_book_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("isbn", isbn);
		params.put("publish_house", publish_house);
		params.put("book_desc", book_desc);
		params.put("recommend_book_name", recommend_book_name);
		params.put("author", author);
		params.put("user_id", user_id);
		params.put("book_class_id", book_class_id);
		params.put("school_id", school_id);
		// recommend_book_id selects the record to edit; the other fields match the add call field
		// for field.
		params.put("recommend_book_id", recommend_book_id);
		// fileParams stays null when no new image path is given, so the edit sends no book_img
		// part; otherwise the path is attached under book_img.
		Map<String, String> fileParams = null;
		if (!TextUtils.isEmpty(book_img_path)) {
			fileParams = new HashMap<String, String>();
			fileParams.put("book_img", book_img_path);
		}
		return getResult("editrecommendbookinfo", params, fileParams);
	}
}
