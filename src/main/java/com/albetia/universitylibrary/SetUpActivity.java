/*
 * Settings screen that links to the about, system message, feedback and withdrawal password pages,
 * shows and clears the cache size, and logs out. Logout starts with a confirm dialog. A background
 * thread then calls updateCIDState with the stored client_id and "0", and the response code goes
 * through sendHandlerMessage with what 0 to processHandlerMsg. Only a 100 code clears the local
 * session; any other code leaves the user logged in and shows a toast.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.utils.ClearUtils;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import io.rong.imkit.RongIM;

/**
 * 功能---设置
 */
public class SetUpActivity extends HHBaseActivity implements View.OnClickListener {

	private TextView systemTextView;
	private TextView breakTextView;
	private TextView amountTextView;
	private TextView aboutTextView;
	private TextView payTextView;
	private TextView loginoutTextView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_setup, null);
		amountTextView = getViewByID(view, R.id.tv_center_amount);
		aboutTextView = getViewByID(view, R.id.tv_about_us);
		systemTextView = getViewByID(view, R.id.tv_system_msg);
		breakTextView = getViewByID(view, R.id.tv_back_info);
		payTextView = getViewByID(view, R.id.tv_set_pay);
		loginoutTextView = getViewByID(view, R.id.tv_login_out);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.set_up);

		// ClearUtils writes the size of the cache directory into amountTextView, the same view
		// whose click clears that directory.
		ClearUtils.getInstance().getCacheSize(ConstantParam.BASE_CACHR_DIR, amountTextView, getPageContext());
	}

	@Override
	public void initListeners() {
		payTextView.setOnClickListener(this);
		amountTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		systemTextView.setOnClickListener(this);
		breakTextView.setOnClickListener(this);
		loginoutTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about_us:// 关于我们
			Intent aboutIntent = new Intent(getPageContext(), AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.tv_center_amount:// 清空缓存
			// Passes the same directory and view as the size lookup, so the view that shows the
			// size is the one handed over when clearing.
			ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR, amountTextView, getPageContext(), true);
			break;
		case R.id.tv_system_msg:// 系统消息
			Intent systemIntent = new Intent(getPageContext(), MySystemMsgActivity.class);
			startActivity(systemIntent);

			break;
		case R.id.tv_back_info:// 反馈
			Intent backIntent = new Intent(getPageContext(), FeedBackActivity.class);
			startActivity(backIntent);
			break;
		case R.id.tv_set_pay:// 设置提现密码
			Intent payIntent = new Intent(getPageContext(), SetPayPswActivity.class);
			startActivity(payIntent);
			break;
		case R.id.tv_login_out:// 退出登录
			showLoginOutDialog();
			break;
		}
	}

	/**
	 * 显示退出登录提示dialog
	 */
	private void showLoginOutDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.is_login_out),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						// Dismissed before the thread starts. No progress dialog is shown while
						// the request runs, so the page stays usable until the reply arrives.
						dialog.dismiss();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The server is told first, and local state is only reset after it
								// answers 100, so a network failure (-1) leaves the session
								// intact.
								String result = MainDataManager
										.updateCIDState(
												UserInfoUtils.getUserInfo(getPageContext(), "client_id"),
												"0");
								int code = JsonParse.getResponceCode(result);
								Message message = getNewHandlerMessage();
								message.what = 0;
								message.arg1 = code;
								sendHandlerMessage(message);
							}
						}).start();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.login_out_su);
				// Teardown order: disconnect the RongIM connection, wipe stored user info, cancel
				// all posted notifications, then open LoginActivity.
				RongIM.getInstance().disconnect();
				UserInfoUtils.resetUserInfo(getPageContext());
				NotificationManager manager =(NotificationManager) getPageContext().getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancelAll();
				Intent intent = new Intent(getPageContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				HHActivityUtils.getInstance().clearActivity();
				break;
			// Any code other than -1 and 100 lands here, so the session is kept and the user can
			// retry from the dialog.
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.login_out_fa);
				break;
			}
			break;
		}
	}
}
