/*
 * Receives a payment response from the WeChat SDK, turns its error code into one of three
 * broadcast actions and finishes. Any code other than ERR_OK or ERR_USER_CANCEL counts as failed.
 */
package com.albetia.universitylibrary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The page WeChat opens with a payment's result: it hands the result on to PayActivity as the
 * "pay_state_success", "pay_state_cancel" or "pay_state_failed" broadcast and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		// When the intent carries nothing the SDK can handle, the page closes at once instead of
		// staying blank.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for a reused instance before the SDK reads the new response.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String action;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			action = "pay_state_success";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			action = "pay_state_cancel";
		} else {
			action = "pay_state_failed";
		}
		sendBroadcast(new Intent(action));
		finish();
	}
}
