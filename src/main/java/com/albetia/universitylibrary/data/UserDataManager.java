/*
 * Each server endpoint for user features (profile, messages, addresses, old-book listings,
 * classroom seats and bookings, wallet and accounts, favourites, ratings and search) is wrapped as
 * a static method. Each method copies its arguments into a new string map under the server's field
 * names, posts it, and returns the raw response text without parsing it. Most methods go through
 * getResult, which appends an endpoint name to a fixed base address and logs the reply. Uploads
 * that carry an image go through getResult_B_D, which takes a second map naming the file field.
 * Three address methods call the post helper themselves with full addresses. No fields exist, so
 * calls share no state and may come in any order.
 */
package com.albetia.universitylibrary.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.universitylibrary.model.OldBookPushModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关接口操作
 * 
 */
public class UserDataManager {

	/**
	 * Appends methodName to the shared base address, posts params through
	 * HHWebDataUtils.sendPostRequest_B, logs the reply under the "mtj" tag and returns it
	 * unchanged. Nothing here parses the reply or checks it for errors, so whatever the helper
	 * returns on failure reaches the caller as it is.
	 */
	private static String getResult(String methodName,
			Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/"
				+ methodName, params);
		HHLog.i("mtj", "result==" + result);
		return result;
	}

	/**
	 * Works like getResult, but also hands folderMap to sendPostRequest_B_D. Each key of folderMap
	 * is the upload field name ("old_book_img" or "head_image") and each value is the image
	 * reference the caller supplied. pushOldBook, updateOldBook and updateUserInfo send their
	 * image through this method.
	 */
	private static String getResult_B_D(String methodName,
			Map<String, String> params, Map<String, String> folderMap) {
		String result = HHWebDataUtils.sendPostRequest_B_D("https://api.library.example/"
				+ methodName, params, folderMap);
		HHLog.i("mtj", "result==" + result);
		return result;
	}


	/**
	 * 获取个人中心
	 * @param user_id
	 * @return
	 */
	public static String getUserCenterData(String user_id){
		// Only the user id is sent; the profile comes back as the raw reply of the
		// "userinfomyself" endpoint.
		Map<String, String>params=new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("userinfomyself", params);
	}

	/**
	 *  添加反馈意见
	 * @param user_id 用户id
	 * @param feed_back_content 反馈内容
	 * @param is_anonymous 是否匿名
	 * @return
	 */
	public static String feedback(String user_id,String feed_back_content,String is_anonymous){
		// The anonymity flag is passed on as the caller's string, with no conversion from a
		// boolean.
		Map<String, String>params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("feed_back_content", feed_back_content);
		params.put("is_anonymous", is_anonymous);
		return getResult("addfeedback", params);
	}

	/**
	 * 获取消息列表
	 * @param user_id 用户id
	 * @param page  页码
	 * @return
	 */
	public static String getSystemMsgList(String user_id,int page){
		Map<String, String>params=new HashMap<String, String>();
		params.put("user_id", user_id);
		// The page size is fixed at 30 for this list. The int page is turned into decimal text by
		// concatenation, so page 2 is sent as "2".
		params.put("page_size", "30");
		params.put("page", page+"");
		return getResult("systemlist", params);
	}

	/**
	 * 删除系统消息
	 * @param info_id
	 * @param user_id
	 * @return
	 */
	public static String deteleSystemMsg(String info_id,String user_id){
		Map<String, String>params=new HashMap<String, String>();
		// The user id goes with the message id, so the server can tie the deletion to that user.
		params.put("info_id", info_id);
		params.put("user_id", user_id);
		return getResult("delsinglesystemuser", params);
	}

	/**
	 *  清空消息
	 * @param user_id
	 * @return
	 */
	public static String emptySystemMsg(String user_id){
		Map<String, String>params=new HashMap<String, String>();
		// Only the user id is sent; the server clears all of that user's system messages in one
		// call.
		params.put("user_id", user_id);
		return getResult("emptysystemuserinfo", params);
	}
	
	/**
	 * 获取系统消息详情
	 * @param system_id
	 * @return
	 */
	public static String getSystemMsgDetails(String system_id){
		Map<String, String>params=new HashMap<String, String>();
		// The details are looked up by message id alone, with no user id.
		params.put("system_id", system_id);
		return getResult("systeminfo", params);
	}

	/**
	 *  获取地址
	 * @param typeID
	 * @param typeLevel
	 * @return
	 */
	public static String getAddressAreaList(String typeID,int typeLevel) {
		Map<String, String> params = new HashMap<String, String>();
		// typeID goes out as the parent region id "pid", and typeLevel becomes the text
		// "layer_id". For example, typeLevel 2 is sent as "2".
		params.put("pid", typeID);
		params.put("layer_id", typeLevel + "");
		return getResult("regionlist", params);
	}

	/**
	 *  设置默认地址
	 * @param id
	 * @param user_id
	 * @return
	 */
	public static String setDefaultAddress(String id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("user_id", user_id);
		// The full address is written out here instead of going through getResult. The reply is
		// logged with android.util.Log under the method's own label. The endpoint is the same one
		// changeAddressDefaultState reaches through getResult.
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/setdefaultadress", params);
		Log.i("mtj", "setDefaultAddress==" + result);
		return result;
	}

	/**
	 *  获取地址列表
	 * @param userId
	 * @return
	 */
	public static String getAddressList(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		// Like setDefaultAddress, this posts to a full address directly and logs with
		// android.util.Log.
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/useraddresslist", params);
		Log.i("mtj", "getAddressList ==" + result);
		return result;
	}

	/**
	 *  编辑地址资料
	 * @param address_id
	 * @param isDefault
	 * @param areaCode
	 * @param areaDetail
	 * @param areaPhone
	 * @param areaUser
	 * @param userId
	 * @return
	 */
	public static String editAddressInfo(String address_id, boolean isDefault, String[] areaCode, String areaDetail, String areaPhone, String areaUser, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		// The address being edited is identified by "id". The other fields mirror addAddress.
		params.put("id", address_id);
		// The boolean is encoded as the text "1" for true and "0" for false.
		params.put("is_default", isDefault ? "1" : "0");
		params.put("tel_phone", areaPhone);
		params.put("address", areaDetail);
		// The array length decides which region levels are sent, and index 0 is never read. A
		// length of 2 fills province from [1]. A length of 3 adds city from [2]. A length of 4
		// adds district from [3]. Any level not filled is sent as "0". For example, a
		// three-element array {a, "11", "1101"} sends province "11", city "1101" and district "0".
		// A length of 1 sends all three as "0". A length of 0 or more than 4 falls to default and
		// sends none of the three keys. A null array throws NullPointerException.
		switch (areaCode.length) {
		case 1:
			params.put("district_id", "0");
			params.put("city_id", "0");
			params.put("province_id", "0");
			break;
		case 2:
			params.put("district_id", "0");
			params.put("city_id", "0");
			params.put("province_id", areaCode[1]);
			break;
		case 3:
			params.put("district_id", "0");
			params.put("city_id", areaCode[2]);
			params.put("province_id", areaCode[1]);
			break;
		case 4:
			params.put("district_id", areaCode[3]);
			params.put("city_id", areaCode[2]);
			params.put("province_id", areaCode[1]);
			break;
		default:
			break;
		}
		// The recipient name and the owner id are added after the region fields. The map has no
		// ordering, so where they are added does not matter.
		params.put("consignee", areaUser);
		params.put("user_id", userId);
		// This also posts to a full address directly and logs its reply with android.util.Log.
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/editadress", params);
		Log.i("mtj", "editAddressInfo==" + result);
		return result;
	}

	/**
	 * 添加地址接口  addAddress
	 * @param isDefault
	 * @param areaPhone
	 * @param areaDetail
	 * @param areaCode
	 * @param areaUser
	 * @param userId
	 * @return
	 */
	public static String addAddress(boolean isDefault, String areaPhone, String areaDetail, String[] areaCode, String areaUser, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		// The default flag is encoded the same way as in editAddressInfo: "1" or "0".
		params.put("is_default", isDefault ? "1" : "0");
		params.put("tel_phone", areaPhone);
		params.put("address", areaDetail);
		// The region mapping is identical to editAddressInfo: index 0 is ignored, and missing
		// levels become "0". A length of 0 or more than 4 leaves out all three region keys.
		switch (areaCode.length) {
		case 1:
			params.put("district_id", "0");
			params.put("city_id", "0");
			params.put("province_id", "0");
			break;
		case 2:
			params.put("district_id", "0");
			params.put("city_id", "0");
			params.put("province_id", areaCode[1]);
			break;
		case 3:
			params.put("district_id", "0");
			params.put("city_id", areaCode[2]);
			params.put("province_id", areaCode[1]);
			break;
		case 4:
			params.put("district_id", areaCode[3]);
			params.put("city_id", areaCode[2]);
			params.put("province_id", areaCode[1]);
			break;
		default:
			break;
		}
		params.put("consignee", areaUser);
		params.put("user_id", userId);
		// No address id is sent here, because this call creates a new address record.
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/addadress", params);
		Log.i("mtj", "addAddress==" + result);
		return result;
	}

	/**
	 * 删除地址
	 * @param id
	 * @return
	 */
	public static String deleteAddress(String id) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the address id is sent. There is no user id, unlike the other address calls.
		params.put("id", id);
		String result = getResult("deleteadress", params);
		return result;
	}

	/**
	 * 改变默认地址的状态
	 * @param userId
	 * @param id
	 * @return
	 */
	public static String changeAddressDefaultState(String userId, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("user_id", userId);
		// This sends the same "id" and "user_id" fields to the same endpoint as setDefaultAddress.
		// The difference is that it goes through getResult and logs under "result==".
		String result = getResult("setdefaultadress", params);
		return result;
	}
	
	/**
	 * 获取旧书列表
	 * @param mark 1升序 0降序
	 * @param book_class_id 所有书的是  0分类的则是id
	 * @param school_id 大学ID
	 * @param page  分页
	 * @param region_id 地区id
	 * @return
	 */
	public static String getOldBookList(String mark,String book_class_id,String school_id,int page,String region_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("school_id", school_id);
		params.put("mark", mark);
		params.put("book_class_id", book_class_id);
		// This list also uses a fixed page size of 30, and the int page is sent as decimal text.
		params.put("page_size", "30");
		params.put("page", page+"");
		params.put("region_id", region_id);
		String result = getResult("oldbooklist", params);
		return result;
	}
	
	/**
	 * 推送旧书
	 * @param model
	 * @return
	 */
	public static String pushOldBook(OldBookPushModel model) {
		Map<String, String> params = new HashMap<String, String>();
		// Each model getter is stored as it returns. A null getter value goes into the map as
		// null, and the post helper decides how to send it.
		params.put("school_id", model.getSchool_id());
		params.put("user_id", model.getUser_id());
		params.put("old_book_name",model.getOld_book_name());
		params.put("isbn", model.getIsbn());
		params.put("author", model.getAuthor());
		params.put("publish_house",model.getPublish_house());
		params.put("market_price", model.getMarket_price());
		params.put("sale_price", model.getSale_price());
		params.put("stock_num", model.getStock_num());
		params.put("book_class_id", model.getBook_class_id());
		params.put("aging_degree", model.getAging_degree());
		params.put("memo", model.getMemo());
		// The image is never put into params. It travels only in folderMap, under the field
		// "old_book_img", so it is sent as an upload.
		Map<String, String> folderMap = new HashMap<String, String>();
		folderMap.put("old_book_img", model.getOld_book_img());
		String result = getResult_B_D("addoldbookinfo", params, folderMap);
		return result;
	}
	
	/**
	 * 修改旧书店旧图书
	 * @param model
	 * @param old_book_id
	 * @return
	 */
	public static String updateOldBook(OldBookPushModel model,String old_book_id) {
		Map<String, String> params = new HashMap<String, String>();
		// "old_book_id" names the record to change. Every other form field matches pushOldBook.
		params.put("old_book_id", old_book_id);
		params.put("school_id", model.getSchool_id());
		params.put("user_id", model.getUser_id());
		params.put("old_book_name",model.getOld_book_name());
		params.put("isbn", model.getIsbn());
		params.put("author", model.getAuthor());
		params.put("publish_house",model.getPublish_house());
		params.put("market_price", model.getMarket_price());
		params.put("sale_price", model.getSale_price());
		params.put("stock_num", model.getStock_num());
		params.put("book_class_id", model.getBook_class_id());
		params.put("aging_degree", model.getAging_degree());
		params.put("memo", model.getMemo());
		String result = "";
		// TextUtils.isEmpty is true for both null and "". When the model has no image, the edit is
		// sent as a plain form with no upload, and the stored image is left to the server. When it
		// has one, the image is uploaded with the form.
		if(TextUtils.isEmpty(model.getOld_book_img())){
			 result = getResult("editoldbookinfo", params);
		}else {
			Map<String, String> folderMap = new HashMap<String, String>();
			folderMap.put("old_book_img", model.getOld_book_img());
			result = getResult_B_D("editoldbookinfo", params, folderMap);
		}
		return result;
	}
	
	/**
	 * 获取旧书店旧书详情
	 * @param user_id
	 * @param old_book_id
	 * @return
	 */
	public static String getOldBookDesc(String user_id,String old_book_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_book_id", old_book_id);
		params.put("user_id", user_id);
		String result = getResult("oldbookinfo", params);
		return result;
	}
	
	/**
	 * 获取教室列表
	 * @return
	 */
	public static String getClassRoomList(String user_id,String school_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Both the school and the user are sent, so the reply can be specific to that user within
		// that school.
		params.put("school_id", school_id);
		params.put("user_id", user_id);
		String result = getResult("classroomlist", params);
		return result;
	}
	
	/**
	 * 教室随机一个座位
	 * @param user_id
	 * @param school_id
	 * @param class_room_id
	 * @return
	 */
	public static String classroomRandomSeat (String user_id,String school_id,String class_room_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The room is chosen by class_room_id within school_id. The server picks the seat and
		// returns it in the raw reply.
		params.put("school_id", school_id);
		params.put("user_id", user_id);
		params.put("class_room_id", class_room_id);
		String result = getResult("classroomrandomseat", params);
		return result;
	}
	
	/**
	 * 抢座(预约)
	 * @param user_id
	 * @param lat
	 * @param lng
	 * @param seat_id
	 * @return
	 */
	public static String qiangSeat (String user_id,String school_id,String seat_sn,String seat_id,String lat,String lng) {
		Map<String, String> params = new HashMap<String, String>();
		// Latitude and longitude are forwarded as the text strings the caller gives, with no
		// formatting or range check here.
		params.put("school_id", school_id);
		params.put("user_id", user_id);
		params.put("seat_id", seat_id);
		params.put("lat", lat);
		params.put("lng", lng );
		String result = getResult("addappointorderinfo", params);
		return result;
	}

	/**
	 * 获取座位列表
	 * @param class_room_id
	 * @return
	 */
	public static String getSeatList(String class_room_id) {
		Map<String, String> params = new HashMap<String, String>();
		// This takes the same single argument as getSeatListNew, but posts to "seatlist".
		params.put("class_room_id", class_room_id);
		String result = getResult("seatlist", params);
		return result;
	}
	
	/**
	 * 获取座位列表
	 * @param class_room_id
	 * @return
	 */
	public static String getSeatListNew(String class_room_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("class_room_id", class_room_id);
		// This sends the same class_room_id as getSeatList, but reads the "tablelist" endpoint.
		String result = getResult("tablelist", params);
		return result;
	}

	/**
	 * 获取钱包
	 * @param user_id
	 * @return
	 */
	public static String getQianBao(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// The wallet balance comes from the "getuserfees" endpoint. See also getDefAccountInfo,
		// which reads balance and default account together.
		String result = getResult("getuserfees", params);
		return result;
	}

	/**
	 * 获取账户列表
	 * @param user_id
	 * @return
	 */
	public static String getAccountList(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		String result = getResult("myaccountlist", params);
		return result;
	}

	/**
	 * 设置默认账户
	 * @param user_account_id 账户id
	 * @return
	 */
	public static String setDefAccount(String user_account_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the account id is sent, with no user id.
		params.put("user_account_id", user_account_id);
		String result = getResult("setdefaultaccount", params);
		return result;
	}

	/**
	 * 删除账户
	 * @param user_account_id
	 * @param user_id
	 * @return
	 */
	public static String delAccount(String user_account_id, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Both ids are sent, so the server can check that the account belongs to the user.
		params.put("user_account_id", user_account_id);
		params.put("user_id", user_id);
		String result = getResult("deluseraccount", params);
		return result;
	}

	/**
	 * 添加帐号
	 * @param user_id 用户id
	 * @param user_account 账号
	 * @param account_type 账户类型 1微信 2支付宝 3银行卡
	 * @param verify_code 验证码
	 * @param card_master 开户人
	 * @param is_default 是否设置为默认 1是
	 * @param bank_name 开户行
	 * @return
	 */
	public static String addAccount(String user_id, String user_account, String account_type, String verify_code, String card_master, String is_default, String bank_name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// All seven arguments are forwarded as given. Callers must already have asked for the
		// verification code passed in verify_code.
		params.put("is_default",is_default);
		params.put("user_account", user_account);
		params.put("account_type", account_type);
		params.put("verify_code", verify_code);
		params.put("card_master",card_master);
		params.put("bank_name", bank_name);
		String result = getResult("adduseraccount", params);
		return result;
	}

	/**
	 * 设置提现密码
	 * @param withdrawals_pwd
	 * @param user_id
	 * @return
	 */
	public static String setPayPsw(String withdrawals_pwd,String user_id,String verify_code) {
		Map<String, String> params = new HashMap<String, String>();
		// The plain password is hashed twice: encodeMD5_32 is applied to it, then to that result.
		// Callers must pass the plain text. A value that is already hashed would be hashed two
		// more times and would not match.
		params.put("withdrawals_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(withdrawals_pwd)));
		params.put("verify_code",verify_code);
		params.put("user_id", user_id);
		String result = getResult("updatewithdrawalspwd", params);
		return result;
	}

	/**
	 * 获取默认帐号
	 * @param user_id
	 * @return
	 */
	public static String getDefAccountInfo(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// One call returns both the balance and the default account. This lets a withdrawal screen
		// fill in account_id for applyWithdrawals.
		String result = getResult("userfeesanddefault", params);
		return result;
	}

	/**
	 * 申请提现
	 * @param apply_take_pwd 提现密码
	 * @param user_id 用户id
	 * @param withdrawals_amount 提现金额
	 * @param account_id 账户id
	 * @return
	 */
	public static String applyWithdrawals(String apply_take_pwd,String user_id,String withdrawals_amount,String account_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The withdrawal password is hashed twice with encodeMD5_32, the same way setPayPsw stores
		// it. A password set through setPayPsw is therefore sent in the same form here.
		params.put("apply_take_pwd",  HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(apply_take_pwd)));
		// The amount goes out as the caller's text; no numeric parsing or rounding happens here.
		params.put("withdrawals_amount",withdrawals_amount);
		params.put("account_id",account_id);
		params.put("user_id", user_id);
		String result = getResult("addwithdrawalsapply", params);
		return result;

	}

	/**
	 * 获取流水列表
	 * @param user_id 用户id
	 * @param page 页码
	 * @return
	 */
	public static String getLiuShuiList(String user_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// The transaction list is paged like the others: 30 per page, with the int page sent as
		// text.
		params.put("page_size", "30");
		params.put("page", page+"");
		String result = getResult("accountchangefees", params);
		return result;
	}

	/**
	 * 获取个人资料
	 * @param user_id 用户id
	 * @return
	 */
	public static String getUserInfo(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// This differs from getUserCenterData and getUserIndex only in the endpoint name,
		// "userinfo".
		String result = getResult("userinfo", params);
		return result;
	}

	/**
	 * 更新用户信息
	 * @param user_id 用户id
	 * @param mark 1更改头像,0更改昵称
	 * @param user_info_str 资料信息 json数据
	 * @param path 头像地址
	 * @return
	 */
	public static String updateUserInfo(String user_id, String mark, String user_info_str, String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("mark", mark);
		params.put("user_info_str", user_info_str);
		String result = "";
		// mark must not be null, because mark.equals throws NullPointerException on null. Only the
		// exact text "1" sends the avatar: path goes under "head_image" through getResult_B_D. Any
		// other value, such as "0", posts only the form fields, and path is ignored.
		if(mark.equals("1")){
			Map<String, String> folderMap = new HashMap<String, String>();
			folderMap.put("head_image", path);
			 result = getResult_B_D("edituserinfo", params, folderMap);
		}else{
			 result = getResult("edituserinfo", params);
		}
		return result;
	}

	/**
	 * 更新密码
	 * @param old_pwd
	 * @param new_pwd
	 * @param user_id
	 * @return
	 */
	public static String updatePsw(String old_pwd, String new_pwd, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Both the old and new passwords are hashed twice with encodeMD5_32 before they are sent,
		// the same way as the withdrawal password. Callers pass plain text.
		params.put("old_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(old_pwd)));
		params.put("new_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(new_pwd)));
		params.put("user_id", user_id);
		String result = getResult("editoldpwd", params);
		return result;
	}

	/**
	 * 获取个人中心首页
	 * @param user_id 用户id
	 * @return
	 */
	public static String getUserIndex(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		String result = getResult("userhomeinfo", params);
		return result;
	}

	/**
	 * 获取预约列表
	 * @param user_id
	 * @param page
	 * @param mark 0全部 1待签到 2使用中 3已取消/已失效
	 * @return
	 */
	public static String getMyYuYue(String user_id, String page, String mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Unlike getSystemMsgList, page is taken as a String and sent unchanged. Callers must
		// supply the decimal text themselves.
		params.put("page", page);
		params.put("page_size", "30");
		params.put("mark", mark);
		String result = getResult("appointorderlist", params);
		return result;
	}

	/**
	 * 改变预约状态
	 * @param user_id 用户id
	 * @param appoint_order_id 预约订单id
	 * @param mark 1取消预约 2更新预约 3续约 4超时重签
	 * @return
	 */
	public static String updateYuYueState(String user_id, String appoint_order_id, String mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("appoint_order_id", appoint_order_id);
		params.put("mark", mark);
		// Every mark value is posted to this one endpoint, "cancelappointorderinfo". Only mark
		// tells cancel, update, renew and re-sign-in apart.
		String result = getResult("cancelappointorderinfo", params);
		return result;
	}

	/**
	 * 确认签到
	 * @param user_id 用户id
	 * @param appoint_order_id 预约id
	 * @param lat 纬度
	 * @param lng 经度
	 * @return
	 */
	public static String sureYuYue(String user_id, String appoint_order_id, String seat_id, String lat, String lng) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// The request carries the booking id plus the caller's coordinates as text. seat_id is
		// accepted as an argument.
		params.put("appoint_order_id", appoint_order_id);
		params.put("lat", lat);
		params.put("lng", lng);
		String result = getResult("confirmappointorderinfo", params);
		return result;
	}

	/**
	 * 续约接口
	 * @param user_id 用户id
	 * @param appoint_order_id 预约id
	 * @param renew_time_type 续约类型
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static String xuYue(String user_id, String appoint_order_id, String renew_time_type, String lat, String lng) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("appoint_order_id", appoint_order_id);
		// renew_time_type is sent as given. The server defines which codes are valid.
		params.put("renew_time_type", renew_time_type);
		params.put("lat", lat);
		params.put("lng", lng);
		String result = getResult("renewappointorderinfo", params);
		return result;
	}

	/**
	 * 收藏
	 * @param user_id 用户id
	 * @param key_id 内容id
	 * @param type 1旧书店 2推购书店 3旧书店收藏 4推购书店收藏, 5自习室 6座位 7自习室收藏 8座位收藏
	 * @return
	 */
	public static String collect(String user_id, String key_id, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// type is a code from the list above. The same endpoint serves every kind of content, and
		// key_id is read by the server according to type.
		params.put("key_id", key_id);
		params.put("type", type);
		String result = getResult("collectupdate", params);
		return result;
	}

	/**
	 * 预约详情
	 * @param user_id 用户id
	 * @param appoint_order_id 预约id
	 * @return
	 */
	public static String yuYueDescData(String user_id, String appoint_order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("appoint_order_id", appoint_order_id);
		// The details are looked up by booking id together with the user id.
		String result = getResult("appointorderinfo", params);
		return result;
	}

	/**
	 * 扫码>>确定信息
	 * @param user_id 用户id
	 * @param seat_id 座位id
	 * @param lat 纬度
	 * @param lng 经度
	 * @return
	 */
	public static String scanSure(String user_id, String seat_id, String lat, String lng) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("seat_id", seat_id);
		params.put("lat", lat);
		params.put("lng", lng);
		// This has the same four fields as scanSureSeat, but posts to "confirmappoint".
		String result = getResult("confirmappoint", params);
		return result;
	}

	/**
	 * 扫座位二维码
	 * @param user_id 用户id
	 * @param seat_id 座位id
	 * @param lat 纬度
	 * @param lng 经度
	 * @return
	 */
	public static String scanSureSeat(String user_id, String seat_id, String lat, String lng) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("seat_id", seat_id);
		params.put("lat", lat);
		params.put("lng", lng);
		// This sends the same fields as scanSure to "addappointorderqrcode", the booking endpoint
		// for a scanned seat.
		String result = getResult("addappointorderqrcode", params);
		return result;
	}

	/**
	 * 修改手机号/邮箱
	 * @param user_id
	 * @param user_tel
	 * @param verify_code
	 * @param mark 1 手机号 2 邮箱
	 * @return
	 */
	public static String updateTel(String user_id, String user_tel, String verify_code, String mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// With mark "2" the new email still goes out under the field "user_tel". The server reads
		// the value according to mark.
		params.put("user_tel", user_tel);
		params.put("verify_code", verify_code);
		params.put("mark", mark);
		String result = getResult("editloginname", params);
		return result;
	}

	/**
	 * 删除留言
	 * @param msg_id
	 * @param msg_user_id
	 * @return
	 */
	public static String delLiuYan(String msg_id, String msg_user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("msg_id", msg_id);
		// The message is identified by its id together with the id of the user who posted it.
		params.put("msg_user_id", msg_user_id);
		String result = getResult("deloldbookmsginfo", params);
		return result;
	}
	
	/**
	 * 添加/回复留言信息
	 */
	public static String addLiuYan(String msg_content,String old_book_id,String p_user_id,String msg_user_id){
		Map<String, String> params = new HashMap<String, String>();
		// p_user_id is sent with the message, alongside the message author msg_user_id.
		params.put("msg_content", msg_content);
		params.put("old_book_id", old_book_id);
		params.put("p_user_id", p_user_id);
		params.put("msg_user_id", msg_user_id);
		String result = getResult("addoldbookmsginfo", params);
		return result;
	}
	
	/**
	 * 获取学校列表
	 * @return
	 */
	public static String getSchoolListData(){
		// An empty map is posted, so the request has no form fields and the reply covers all
		// regions and schools.
		Map<String,String>params=new HashMap<String, String>();
		String result=getResult("regionschoollist",params);
		return result;
	}
	
	
	/**
	 * 旧书店搜索
	 * @param page
	 * @param key_word
	 * @return
	 */
	public static String oldBookSearchResult(String page,String key_word){
		Map<String, String>params=new HashMap<String, String>();
		// page is text passed unchanged, and the page size is fixed at 30.
		params.put("page", page);
		params.put("page_size", "30");
		params.put("key_word", key_word);
		String result = getResult("searcholdbooklist",params);
		return result;
	}
	
	
	/**
	 * 推购书店搜索
	 * @param page
	 * @param key_word
	 * @return
	 */
	public static String tuiGouSearchResult(String page,String key_word){
		Map<String, String>params=new HashMap<String, String>();
		// This sends the same fields as oldBookSearchResult, but searches the recommended-book
		// list.
		params.put("page", page);
		params.put("page_size", "30");
		params.put("key_word", key_word);
		String result = getResult("searchrecommendbooklist",params);
		return result;
	}
	
	/**
	 * 获取区域列表
	 * @return
	 */
	public static String getRegionList(){
		 Map<String, String>params=new HashMap<String, String>();
		 // No parameters are sent, as in getSchoolListData.
		 String result=getResult("regionlistnew",params);
		 return result;
	}
	
	/**
	 * 提交评分
	 * @param module_type	评价模块 1.推购书店 2.旧书店 3.教室 4.座位 
	 * @param score		评分
	 * @param user_id	用户id
	 * @return
	 */
	public static String submitScore(String module_type,String score,String user_id){
		Map<String, String>params=new HashMap<String, String>();
		// Each argument goes out as given; the score is not range-checked here.
		params.put("module_type", module_type);
		params.put("user_id", user_id);
		params.put("score", score);
		String result=getResult("submitscore",params);
		return result;
	}
	
	
	/**
	 * 旧书店获取图书详情
	 * @param isbn
	 * @return
	 */
	public static String getScanOldBook(String isbn){
		Map<String, String>params=new HashMap<String, String>();
		// The ISBN alone identifies the book. Its details come back as the raw reply of
		// "getoldbooinfo".
		params.put("isbn", isbn);
		String result=getResult("getoldbooinfo",params);
		return result;
	}
	
	
	/**
	 * 推购书店切换图书
	 * @param isbn
	 * @return
	 */
	public static String getScanTuiGou(String isbn){
		Map<String, String>params=new HashMap<String, String>();
		// This uses the same ISBN lookup as getScanOldBook, but for the recommended-book store.
		params.put("isbn", isbn);
		String result=getResult("getrecommendbookinfo",params);
		return result;
	}

}
