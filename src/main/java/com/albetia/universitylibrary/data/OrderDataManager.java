package com.albetia.universitylibrary.data;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车、订单、支付相关接口操作
 * 
 */
public class OrderDataManager {

	private static String getResult(String methodName,
			Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B("https://api.library.example/"
				+ methodName, params);
		HHLog.i("mtj", "result==" + result);
		return result;
	}

	/**
	 * 购物车列表
	 * @param user_id
	 * @return
	 */
	public static String getCarList(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("shopcartlist", params);
	}

	/**
	 * 加入购物车
	 * @param user_id
	 * @param old_book_id
	 * @param buy_num 购买数量
	 * @return
	 */
	public static String addToCar(String user_id, String old_book_id, String buy_num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("old_book_id", old_book_id);
		params.put("buy_num", buy_num);
		return getResult("addshopcart", params);
	}

	/**
	 * 修改购物车中的数量
	 * @param shop_cart_id
	 * @param buy_num
	 * @return
	 */
	public static String EditCarCount(String shop_cart_id, String buy_num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_cart_id", shop_cart_id);
		params.put("buy_num", buy_num);
		return getResult("editshopcartnum", params);
	}

	/**
	 * 删除购物车
	 * @param user_id
	 * @param shop_cart_id_str 购物车id,用","隔开
	 * @return
	 */
	public static String delCar(String user_id, String shop_cart_id_str) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("shop_cart_id_str", shop_cart_id_str);
		return getResult("delshopcart", params);
	}

	/**
	 * 获取默认收货地址
	 * @param user_id
	 * @return
	 */
	public static String getDefaultAddress(String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return getResult("defaultaddress", params);
	}

	/**
	 * 购物车下单
	 * @param user_id
	 * @param address_id 收货地址id,没有时传"0"
	 * @param cart_str 购物车id|配送方式,备注 每个卖家之间用"$^$"隔开
	 * @return
	 */
	public static String orderForCar(String user_id, String address_id, String cart_str) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("address_id", address_id);
		params.put("cart_str", cart_str);
		return getResult("addorderfromcart", params);
	}

	/**
	 * 直接下单
	 * @param user_id
	 * @param old_book_id
	 * @param buy_num
	 * @param delivery_type 1:快递 2:自取
	 * @param memo 备注
	 * @param address_id
	 * @return
	 */
	public static String orderForOrder(String user_id, String old_book_id, String buy_num, String delivery_type,
			String memo, String address_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("old_book_id", old_book_id);
		params.put("buy_num", buy_num);
		params.put("delivery_type", delivery_type);
		params.put("memo", memo);
		params.put("address_id", address_id);
		return getResult("addorderinfo", params);
	}

	/**
	 * 订单列表
	 * @param user_id
	 * @param page 页码
	 * @param type 1:卖家 2:买家
	 * @param mark 订单状态,0:全部
	 * @return
	 */
	public static String getOrderList(String user_id, int page, int type, String mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page + "");
		params.put("page_size", "30");
		params.put("type", type + "");
		params.put("mark", mark);
		return getResult("orderlist", params);
	}

	/**
	 * 订单详情
	 * @param order_id
	 * @return
	 */
	public static String getOrderDetail(String order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		return getResult("orderinfo", params);
	}

	/**
	 * 修改订单状态
	 * @param user_id
	 * @param refund_reason 退款原因
	 * @param order_id
	 * @param mark 1:取消 2:申请退款 3:同意退款 4:确认收货 5:拒绝
	 * @return
	 */
	public static String editOrderState(String user_id, String refund_reason, String order_id, String mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("refund_reason", refund_reason);
		params.put("order_id", order_id);
		params.put("mark", mark);
		return getResult("editorderstate", params);
	}

	/**
	 * 修改订单价格
	 * @param user_id
	 * @param order_id
	 * @param final_fees 最终价格
	 * @return
	 */
	public static String editOrderPrice(String user_id, String order_id, String final_fees) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("order_id", order_id);
		params.put("final_fees", final_fees);
		return getResult("editorderprice", params);
	}

	/**
	 * 确认发货
	 * @param order_id
	 * @param user_id
	 * @param logistics_sn 快递单号
	 * @param logistics_company 快递公司
	 * @return
	 */
	public static String sureSend(String order_id, String user_id, String logistics_sn, String logistics_company) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		params.put("user_id", user_id);
		params.put("logistics_sn", logistics_sn);
		params.put("logistics_company", logistics_company);
		return getResult("sendorder", params);
	}

	/**
	 * 删除订单
	 * @param order_id
	 * @param type 1:卖家 2:买家
	 * @return
	 */
	public static String delOrder(String order_id, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		params.put("type", type);
		return getResult("delorder", params);
	}

	/**
	 * 支付
	 * @param order_sn 订单编号
	 * @param mark 1:订单支付
	 * @param is_use_fees 是否使用余额 1:是 0:否
	 * @param pay_type 0:余额 1:支付宝 2:微信
	 * @return
	 */
	public static String payWithHybrid(String order_sn, String mark, String is_use_fees, String pay_type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_sn", order_sn);
		params.put("mark", mark);
		params.put("is_use_fees", is_use_fees);
		params.put("pay_type", pay_type);
		return getResult("payorder", params);
	}
}
