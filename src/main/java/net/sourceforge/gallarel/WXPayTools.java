/*
 * Sends a WeChat payment request built from a prepaid-order model. getInstance lazily creates the
 * shared API handle, registers the app and allocates one reusable PayReq, so it must run before
 * pay. pay checks the client's support level, then copies the order fields into that request and
 * sends it, or shows a toast.
 */
package net.sourceforge.gallarel;

import android.content.Context;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.WXRechargeModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayTools {
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI api;
    /**
     * Shared by every pay call; each call overwrites all seven fields before sending.
     */
    static PayReq req;
    private static WXPayTools tools;
    
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private WXPayTools(){
		
	}
	
	public static WXPayTools getInstance(Context context){
		// Only the first call's context builds the API; later contexts are ignored.
		if (null == tools) {
			tools = new WXPayTools();
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
				api = WXAPIFactory.createWXAPI(context, null);
				// 将该app注册到微信
				api.registerApp(APP_ID);
				req = new PayReq();
		}
		return tools;
	}
	
	/**
	 * 调用支付接口
	 * @param context 上下文
	 * @param model 预支付订单详情
	 */
	public void pay(Context context,WXRechargeModel model){
		/**
		 * 判断微信版本是否支持微信支付，如果支持，则调用微信支付功能，
		 * 否则，提示不支持微信支付
		 */
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		// Support level is compared against a fixed minimum; below it, nothing is sent.
		if (isPaySupported) {
			genPayReq(model);
		} else {
			HHTipUtils.getInstance().showToast(context, R.string.wx_pay_not_support);
		}
	}
	
	
	/**
	 * 将充值信息封装
	 * 
	 * @param model
	 *            预支付订单详情
	 */
	private void genPayReq(WXRechargeModel model) {
		req.appId = model.getAppid();
		req.partnerId = model.getPartnerid();
		req.prepayId = model.getPrepayid();
		req.packageValue = model.getPackageValue();
		req.nonceStr = model.getNoncestr();
		req.timeStamp = model.getTimestamp();
		req.sign = model.getSign();
		sendPayReq();
	}
	
	/**
	 * 调起微信客户端，进行充值
	 */
	private void sendPayReq() {
		// The app is registered again before each send.
		api.registerApp(APP_ID);
		api.sendReq(req);
	}
}
