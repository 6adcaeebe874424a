/*
 * Lets the user pay an order from wallet balance, Alipay or WeChat, or from balance plus one of
 * the two. initOnCreate reads the launch bundle and registers for result broadcasts. onPageLoad
 * fetches the balance on a worker thread, and the result comes back through processHandlerMsg. The
 * checkbox clicks keep the boxes and pay_type consistent, and confirm calls pay. pay posts the
 * order on a worker thread; a PAY message then either finishes the page or hands off to the Alipay
 * or WeChat SDK. Each success path sends the local "paySu" broadcast and closes the page.
 */
package com.albetia.universitylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.OrderDataManager;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.WXRechargeModel;
import com.albetia.universitylibrary.pay.tools.AlipayTools;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import net.sourceforge.gallarel.WXPayTools;

/**
 * 支付界面
 * 
 */
public class PayActivity extends HHBaseDataActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private TextView nameTextView, balanceTextView, haveToPayTextView,
			sureTextView;
	private float haveMoney = 0, needMoney = 0; // 余额金额和需要支付金额
	private boolean enougth = true; // 是否余额足够
	private CheckBox balanceBox, alipayBox, wechatBox;
	private String pay_type = ""; // 支付类型 0余额 1支付宝 2微信
	/**
	 * Handler message codes for the worker threads' results; processHandlerMsg switches on these
	 * and on 10000, which carries the Alipay result.
	 */
	protected static final int GAT_MY_WALLET = 2;
	protected static final int PAY = 3;
	private final int ADD_REWARD = 1;
	private String alipyInfo = "";
	private RelativeLayout blanceLayout;
	private PayReceiver receiver;
	private Bundle bundle;
	private WXRechargeModel model;
	/**
	 * Read from the bundle key "mark" (default 0) and sent to payWithHybrid as a string.
	 */
	private int mark = 0;

	@Override
	public void onPageLoad() {
		getMyAmount();
	}

	@Override
	public boolean initOnCreate() {
		// The receiver is registered on the activity context for the three WeChat result actions
		// and unregistered in onDestroy.
		receiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_state_success");
		filter.addAction("pay_state_cancel");
		filter.addAction("pay_state_failed");
		registerReceiver(receiver, filter);
		// The launch intent must carry a Bundle extra named "bundle", because the next line
		// dereferences it; it also supplies "money" and "order_sn".
		bundle = getIntent().getBundleExtra("bundle");
		mark = bundle.getInt("mark", 0);
		setPageTitle(R.string.pay);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_pay, null);
		nameTextView = getViewByID(view, R.id.tv_pay_title);
		balanceBox = getViewByID(view, R.id.cb_pay_balance);
		balanceTextView = getViewByID(view, R.id.tv_pay_have_blance);
		haveToPayTextView = getViewByID(view,
				R.id.tv_pay_need_to_pay);
		alipayBox = getViewByID(view, R.id.cb_pay_alipay);
		wechatBox = getViewByID(view, R.id.cb_pay_wechat);
		sureTextView = getViewByID(view, R.id.tv_pay_sure);
		blanceLayout = getViewByID(view, R.id.rl_pay_blance);
		return view;
	}

	@Override
	public void initValues() {

		// The "money" string is passed to TurnsUtils.getFloat with 0 as the second argument; the
		// title then shows it through setDecimalCount with 2.
		needMoney = TurnsUtils.getFloat(bundle.getString("money"), 0);
		nameTextView.setText(getString(R.string.pay_money)
				+ TurnsUtils.setDecimalCount(needMoney, 2));

		// The shortfall line starts hidden; choosePayWay and the balance clicks decide when it
		// appears.
		haveToPayTextView.setVisibility(View.GONE);
		choosePayWay(); // 支付方式选择
	}

	@Override
	public void initListeners() {
		balanceBox.setOnClickListener(this);
		blanceLayout.setOnClickListener(this);
		alipayBox.setOnClickListener(this);
		wechatBox.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	/**
	 * 支付方式选择
	 */
	private void choosePayWay() {
		// enougth is computed from haveMoney as it stands at the call. For example, needMoney 30
		// and haveMoney 12.5 give false and a shortfall of 17.5 for Alipay or WeChat to cover.
		if (needMoney > haveMoney) { // 需要第三方支付
			enougth = false;
			// The shortfall only matters when balance is part of the payment, so it is shown only
			// while the balance box is checked.
			if (balanceBox.isChecked()) {
				haveToPayTextView.setVisibility(View.VISIBLE);
			}
			String have_pay = String.format(getString(R.string.pay_way),
					TurnsUtils.setDecimalCount(needMoney - haveMoney, 2));
			haveToPayTextView.setText(have_pay);
		} else { // 金额足够
			enougth = true;
			if (haveToPayTextView.getVisibility() == View.VISIBLE) {
				haveToPayTextView.setVisibility(View.GONE);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This row click fires before the balance box changes; the box is flipped at the end, so
		// "not checked" here means "about to be checked".
		case R.id.rl_pay_blance: // 余额
			if (!balanceBox.isChecked()) {
				if (enougth) {
					wechatBox.setChecked(false);
					alipayBox.setChecked(false);
					pay_type = "0";
				} else {
					// If the balance is short, it is combined with a third party. Alipay is the
					// default unless WeChat is already chosen.
					if (!wechatBox.isChecked()) {
						alipayBox.setChecked(true);
						pay_type = "1";
					}

					if (haveToPayTextView.getVisibility() == View.GONE) {
						haveToPayTextView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (haveToPayTextView.getVisibility() == View.VISIBLE) {
					haveToPayTextView.setVisibility(View.GONE);
				}

				// Dropping the balance leaves the whole amount to a third party, so a channel is
				// forced on, defaulting to Alipay.
				if (!wechatBox.isChecked()) {
					alipayBox.setChecked(true);
					pay_type = "1";
				}

			}
			balanceBox.setChecked(!balanceBox.isChecked() ? true : false);

			break;

		// A CheckBox has already toggled itself when onClick runs, so isChecked is the new state,
		// the opposite sense of the row case above.
		case R.id.cb_pay_balance: // 余额
			if (balanceBox.isChecked()) {
				if (enougth) {
					wechatBox.setChecked(false);
					alipayBox.setChecked(false);
					pay_type = "0";
				} else {
					if (!wechatBox.isChecked()) {
						alipayBox.setChecked(true);
						pay_type = "1";
					}

					if (haveToPayTextView.getVisibility() == View.GONE) {
						haveToPayTextView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (haveToPayTextView.getVisibility() == View.VISIBLE) {
					haveToPayTextView.setVisibility(View.GONE);
				}

				if (!wechatBox.isChecked()) {
					alipayBox.setChecked(true);
					pay_type = "1";
				}

			}
			break;

		case R.id.cb_pay_alipay: // 支付宝
			// Setting checked again keeps Alipay selected even when a checked box is tapped. The
			// balance box is cleared only when the balance alone suffices, because only then are
			// the methods exclusive.
			pay_type = "1";
			alipayBox.setChecked(true);
			if (enougth) {
				wechatBox.setChecked(false);
				balanceBox.setChecked(false);
			} else {
				wechatBox.setChecked(false);
			}
			break;

		case R.id.cb_pay_wechat: // 微信
			wechatBox.setChecked(true);
			pay_type = "2";
			if (enougth) {
				alipayBox.setChecked(false);
				balanceBox.setChecked(false);
			} else {
				alipayBox.setChecked(false);
			}
			break;

		case R.id.tv_pay_sure: // 确定
			// At least one method must be ticked; otherwise a hint toast is shown and nothing is
			// sent.
			if (balanceBox.isChecked() || alipayBox.isChecked()
					|| wechatBox.isChecked()) {
				
				String order_sn = bundle.getString("order_sn");
				pay(order_sn);
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.hint_pay_way);
			}

			break;
		}

	}

	/**
	 * 获取预约者钱包余额
	 */
	private void getMyAmount() {
		// The network call runs off the UI thread. message.obj holds the raw user_fees string only
		// when the code is 100.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager
						.getQianBao(UserInfoUtils.getUserID(getPageContext()));
				int code = JsonParse.getResponceCode(result);
				Message message = new Message();
				message.what = GAT_MY_WALLET;
				message.arg1 = code;
				if (code == 100) {
					String amount = JsonParse.getResult(result, "result",
							"user_fees"); // 余额
					message.obj = amount;
				}
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 支付(订单支付)
	 * 
	 * @param order_sn
	 */
	private void pay(final String order_sn) {
		// This progress dialog is dismissed at the top of processHandlerMsg or by PayReceiver.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String is_use_fees;
				// "1" tells the server to draw on the wallet balance first; pay_type names the
				// channel for any remainder.
				if (balanceBox.isChecked()) {
					is_use_fees = "1";
				} else {
					is_use_fees = "0";
				}
				String result = OrderDataManager.payWithHybrid(order_sn,
						mark + "", is_use_fees, pay_type);
				int code = JsonParse.getResponceCode(result);
				// The Alipay order string or the WeChat model is kept in fields, because the PAY
				// message carries only the code. The PAY branch reads them for the matching
				// pay_type.
				if (code == 100) {
					if ("1".equals(pay_type)) {
						alipyInfo = JsonParse.getResult(result, "result",
								"alipay_result");
					} else if ("2".equals(pay_type)) {
						model = HHModelUtils.getModel("code", "result",
								WXRechargeModel.class, result, true);
					}
				}
				Message msg = getNewHandlerMessage();
				msg.what = PAY;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message dismisses the dialog first, including the balance result, which never
		// showed one.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ADD_REWARD:
			switch (msg.arg1) {
			case 100: // 成功
				// obj is the order number; balance-only payment ends here, and any other pay_type
				// goes on through pay.
				String order_sn = (String) msg.obj;
				if ("0".equals(pay_type)) {
					HHTipUtils.getInstance().showToast(getPageContext(),
							R.string.pay_su);
					finish();
				} else {
					pay(order_sn);
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.balance_not_enougth);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.pay_fa);
				break;
			}
			break;

		case GAT_MY_WALLET: // 获取余额
			switch (msg.arg1) {
			case 100: // 成功
				// The balance text uses haveMoney's default float formatting, not two decimals.
				haveMoney = TurnsUtils.getFloat((String) msg.obj, 0);
				changeLoadState(HHLoadState.SUCCESS);
				balanceTextView.setText(String.format(
						getString(R.string.have_balance), haveMoney + ""));

				HHLog.i("mtj", "haveMoney== " + haveMoney);
				break;
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;

			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}

			break;

		case PAY:
			switch (msg.arg1) {
			case 100: // 成功
				// Only "0", "1" and "2" act; any other pay_type, including the initial empty
				// string, does nothing after a success code.
				switch (pay_type) {
				case "0": // 余额
					HHTipUtils.getInstance().showToast(getPageContext(),
							R.string.pay_su);
					sengBroad();
					finish();
					break;
				case "1": // 支付宝
					// The handler is passed so the SDK's result comes back as message 10000, with
					// the result string in obj.
					AlipayTools.pay(PayActivity.this, getHandler(), alipyInfo);
					break;
				case "2": // 微信
					if (model != null && !TextUtils.isEmpty(model.toString())) {
						WXPayTools.getInstance(getPageContext()).pay(
								getPageContext(), model);
					} else {
						HHTipUtils.getInstance().showToast(getPageContext(),
								R.string.wx_pay_fa);
					}

					break;
				}

				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.order_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.order_no_pay);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.balance_not_enougth);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.pay_fa);
				break;
			}
			break;
		case 10000: // 支付宝支付结果
			// Only a success closes the page. Any other Alipay result leaves it open without a
			// message.
			if (AlipayTools.isSuccess((String) msg.obj)) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.deal_su);
				sengBroad();
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check matches the registration in initOnCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 成功刷新之前页面
	 */
	private void sengBroad() {
		// Sent through LocalBroadcastManager, so only receivers registered with it in this process
		// get it; it is called from the balance, Alipay and WeChat success paths.
		Intent intent = new Intent();
		intent.setAction("paySu");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getPageContext());
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * 接收微信支付回调广播
	 * 
	 * 
	 */
	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than success or cancel is treated as failure; under the filter that
			// is "pay_state_failed".
			HHTipUtils.getInstance().dismissProgressDialog();
			if ("pay_state_success".equals(intent.getAction())) {
				sengBroad();
				finish();
			} else if ("pay_state_cancel".equals(intent.getAction())) {
				HHTipUtils.getInstance().showToast(context,
						R.string.wx_pay_cancel);
			} else {
				HHTipUtils.getInstance()
						.showToast(context, R.string.wx_pay_fa);
			}
		}

	}

}
