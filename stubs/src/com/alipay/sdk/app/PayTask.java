/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Payment
 * is billing and there is no Alipay here, so every payment ends as cancelled by the user
 * (resultStatus 6001, which the app treats as not paid). Never paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Runs the payment of orderInfo (blocking, off the main thread) and returns Alipay's result.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={cancelled};result={}";
	}
}
