/*
 * Adds a payout account for the signed-in user after confirming with a verification code sent to
 * their stored login phone. The account_type argument picks the label: "1" shows alipay_account,
 * and any other value shows weixin_account. Two buttons start two background threads: one requests
 * the code, and the other checks three text fields and submits the account with the default flag.
 * Each thread turns the JSON reply into an int code and posts it as a Message. The message's what
 * value then picks the branch in processHandlerMsg, where toasts, button state and navigation are
 * handled. initValues and initListeners use the views found by initView, so it must run first.
 */
package com.albetia.universitylibrary.frgment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.universitylibrary.MyAccountSetUpActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.UpdateUserPswActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.utils.ShowTimerUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

public class AddAccountFragment extends HHBaseFragment implements View.OnClickListener {

	/**
	 * Message what values that tell processHandlerMsg which request a reply belongs to.
	 */
	private static final int GET_CODE = 0;// 获得验证码
	private static final int ADD_ACCOUNT = 1;// 添加账号
	/**
	 * Countdown length handed to ShowTimerUtils once a code has been sent successfully.
	 */
	private static final int latterTime = 60;// 倒计时
	/**
	 * Default-account flag sent with the add request: "1" while the checkbox is checked, "0"
	 * otherwise.
	 */
	private String is_def = "0";
	private String account_type;// 帐号类型 1:支付宝 否则:微信
	private TextView typeTextView;
	private TextView getcodeTextView;
	private TextView sureTextView;
	private EditText codeEditText;// 验证码
	private EditText accountEditText;// 要添加的帐号
	private EditText nameEditText;// 账户名

	private CheckBox box;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_add_account, null);
		typeTextView = getViewByID(view, R.id.tv_add_account_type);// 帐号类型
		getcodeTextView = getViewByID(view, R.id.tv_add_account_get_code);// 获取验证码
		sureTextView = getViewByID(view, R.id.tv_add_account_sure);// 确定
		codeEditText = getViewByID(view, R.id.et_add_account_code);// 验证码
		accountEditText = getViewByID(view, R.id.et_add_account_account);// 帐号
		nameEditText = getViewByID(view, R.id.et_add_account_name);// 账户名
		box = getViewByID(view, R.id.cb_is_def_account);
		return view;
	}

	@Override
	public void initValues() {
		// getArguments() must be non-null and carry account_type, or the equals call below throws
		// a NullPointerException.
		account_type = getArguments().getString("account_type");
		// Empties the base class's top layout so none of its header views show above this form.
		getBaseTopLayout().removeAllViews();
		if (account_type.equals("1")) {
			typeTextView.setText(getString(R.string.alipay_account));
		} else {
			typeTextView.setText(getString(R.string.weixin_account));
		}
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
		getcodeTextView.setOnClickListener(this);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					is_def = "1";
				} else {
					is_def = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_account_get_code:// 获取验证码
			getcode();
			break;
		case R.id.tv_add_account_sure:// 确认
			AddAccount();
			break;
		default:
			break;
		}

	}

	/**
	 * 添加账号
	 */
	private void AddAccount() {
		// Fields are checked in the order code, account, name, and the first empty one shows its
		// toast and stops before any request is sent.
		final String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
			return;
		}
		final String account = accountEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_account);
			return;
		}
		final String name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_name);
			return;
		}
		// The dialog cannot be cancelled by the user and is dismissed only when processHandlerMsg
		// receives the reply.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The user id and is_def are read when the thread runs, not when the button was
				// tapped.
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// code here is still the verification code String captured from AddAccount,
				// because the int code below is declared after this call.
				String result = UserDataManager.addAccount(user_id, account, account_type, code, name, is_def, "");
				// JsonParse reduces the reply to an int, and processHandlerMsg treats -1 as no
				// network and 100 as success.
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = ADD_ACCOUNT;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 获得验证码
	 */
	private void getcode() {
		// login_name holds the user's phone number here, since it is sent as user_tel for the code
		// request.
		final String tel = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		if (TextUtils.isEmpty(tel)) {// 没有绑定手机号
			// With no phone stored, this opens UpdateUserPswActivity with mark 3 and the
			// bind-phone title instead of requesting a code.
			Intent intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
			intent.putExtra("title", getString(R.string.info_tel_bang));
			intent.putExtra("mark", 3);
			startActivity(intent);
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
			// Disabled so a second request cannot start while this one runs, and re-enabled when
			// its reply is handled.
			getcodeTextView.setEnabled(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 获取验证码
					String result = ZzlDataManager.getVerificationCode(tel, "1");
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = GET_CODE;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every reply, since both request paths show the same progress dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:// 请求获得验证码
			// Re-enabled whatever the result; on success, the countdown below then takes over this
			// view for latterTime.
			getcodeTextView.setEnabled(true);
			switch (msg.arg1) {
			case -1:// 没有网络
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:// 成功
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verification_code_success);
				ShowTimerUtils.getInstence().showTimer(getcodeTextView, latterTime, getPageContext());
				break;
			case 103:// 手机号格式错误
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
				break;
			case 104:// 手机号已注册
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_have_ed);
				break;
			case 105:// 手机号没有注册
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.not_eist_this_phone);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verification_code_fail);
				break;
			}
			break;
		case ADD_ACCOUNT:
			switch (msg.arg1) {
			case -1:// 没有网络
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:// 成功
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_su);
				// is_list comes from the hosting activity's intent. If it is true, the activity
				// simply finishes. Otherwise MyAccountSetUpActivity is started with
				// FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing instance
				// of it in the task.
				boolean is_list = getActivity().getIntent().getBooleanExtra("is_list", false);
				if (is_list) {
					getActivity().finish();
				} else {
					Intent intent = new Intent(getPageContext(), MyAccountSetUpActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			// Codes 103 to 105 mean different errors here than in the code request branch above.
			case 103:// 账号错误
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.account_error);
				break;
			case 104:// 验证码错误
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_error);
				break;
			case 105:// 验证码过期
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_out_time);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		}
	}

}
