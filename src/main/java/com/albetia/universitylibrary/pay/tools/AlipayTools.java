/*
 * Starts an Alipay payment off the calling thread and returns the raw result string through a
 * Handler message tagged ALIPAY_RESULT; isSuccess then reads that string's resultStatus field.
 */
package com.albetia.universitylibrary.pay.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

public class AlipayTools {

	public static final int ALIPAY_RESULT = 10000;

	public static void pay(final Activity activity,final Handler handler, final String orderInfo) {

		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread and the
		// result reaches whichever thread owns handler.
		Thread payThread = new Thread() {
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = ALIPAY_RESULT;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		payThread.start();
	}

	/**
	 * Strips the first and last characters of the resultStatus value, so
	 * "resultStatus={9000};memo={}" gives "9000" and true; a null or empty result, or one with no
	 * resultStatus entry, returns false.
	 */
	public static boolean isSuccess(String result){
		Log.i("wu", "result is ==" + result);
		boolean flag = false;
		if (!TextUtils.isEmpty(result)) {
			String[] infos = result.split(";");
			String code = "";
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].startsWith("resultStatus=")) {
					String info = infos[i].split("=")[1];
					code = info.substring(1, info.length() - 1);
					break;
				}
			}
			if (code.equals("9000")) {
				flag = true;
			}
		}
		return flag;
	}
	
}
