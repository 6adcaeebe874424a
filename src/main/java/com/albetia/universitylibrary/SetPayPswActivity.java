/*
 * Sets the withdrawal password after checking a verification code sent to the user's login phone.
 * Clicks go to getcode or setPayPsw. Each checks its input, shows a progress dialog and runs a
 * network call on a new thread. That thread passes the parsed response code to sendHandlerMessage,
 * with what set to GET_CODE or SET_PSW. processHandlerMsg dismisses the dialog, maps each code to
 * a toast, and closes the page when the password is set. A code should be requested first, because
 * the password request carries it.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.utils.ShowTimerUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 功能---设置提现密码
 */
public class SetPayPswActivity extends HHBaseActivity implements View.OnClickListener {

	private TextView sureTextView;
	private TextView getCodeTextView;
	private EditText codeEditText;
	private EditText pswEditText;
	private EditText surePswEditText;
	/**
	 * Values of Message.what, so processHandlerMsg can tell which request a reply belongs to.
	 */
	private static final int GET_CODE = 0;
	private static final int SET_PSW = 1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_set_pay_psw, null);
		sureTextView = getViewByID(view, R.id.tv_set_pay_sure);
		getCodeTextView = getViewByID(view, R.id.tv_set_pay_get);
		codeEditText = getViewByID(view, R.id.et_set_pay_code);
		pswEditText = getViewByID(view, R.id.et_set_pay_psw);
		surePswEditText = getViewByID(view, R.id.et_set_pay_psw_ones);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.title_tixian_psw);
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_pay_get:// 获取验证码
			getcode();
			break;
		case R.id.tv_set_pay_sure:// 确定
			setPayPsw();
			break;
		}
	}

	/** 设置提现密码 */
	private void setPayPsw() {
		// Checks run in this order: code, password, length, confirmation, equality. The first
		// failure shows its toast and nothing is sent. For example, "12345" fails the length
		// check, so a mismatched confirmation is never reported for it.
		final String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
		} else {
			String psw = pswEditText.getText().toString().trim();
			if (TextUtils.isEmpty(psw)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_pay_psw);
			} else {
				if (psw.length() != 6) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_psw_lenght_error);
				} else {

					final String pswsure = surePswEditText.getText().toString().trim();

					if (TextUtils.isEmpty(pswsure)) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_ones_pay_psw);
					} else {

						if (!pswsure.equals(psw)) {
							HHTipUtils.getInstance().showToast(getPageContext(),
									R.string.confirm_password_unequal_password);
						} else {
							HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
							new Thread(new Runnable() {
								@Override
								public void run() {
									String user_id = UserInfoUtils.getUserID(getPageContext());
									// Here code is still the captured verification code; the next
									// line declares a new local of the same name that shadows it
									// for the rest of run.
									String result = UserDataManager.setPayPsw(pswsure, user_id, code);
									int code = JsonParse.getResponceCode(result);
									Message message = getNewHandlerMessage();
									message.what = SET_PSW;
									message.arg1 = code;
									sendHandlerMessage(message);
								}
							}).start();
						}
					}
				}
			}
		}
	}

	private void getcode() {
		// With no stored login_name there is no phone to send to, so the user is sent to
		// UpdateUserPswActivity with a binding title instead of requesting a code.
		final String tel = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		if (TextUtils.isEmpty(tel)) {
			Intent intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
			intent.putExtra("title", getString(R.string.info_tel_bang));
			intent.putExtra("mark", 3);
			startActivity(intent);
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
			// Disabled so repeated taps cannot start parallel requests. processHandlerMsg
			// re-enables it on every GET_CODE reply, whatever the code.
			getCodeTextView.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ZzlDataManager.getVerificationCode(tel, "1");
					int code = JsonParse.getResponceCode(result);
					Message message = getNewHandlerMessage();
					message.what = GET_CODE;
					message.arg1 = code;
					sendHandlerMessage(message);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:// 获取验证码
			getCodeTextView.setEnabled(true);
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verification_code_success);
				// The countdown runs on the same button that was just re-enabled, with 120 passed
				// to ShowTimerUtils.
				ShowTimerUtils.getInstence().showTimer(getCodeTextView, 120, getPageContext());
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_have_ed);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.not_eist_this_phone);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verification_code_fail);
				break;
			}
			break;
		case SET_PSW:// 设置密码
			// Codes not listed here show no toast; only the progress dialog is dismissed and the
			// page stays open for another try.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// SetUpActivity starts this page without the extra, so when reached from settings
				// it just finishes. Callers that pass isSetUp as true continue to
				// WithDrawalsActivity.
				boolean isSetUp = getIntent().getBooleanExtra("isSetUp", false);
				if (!isSetUp) {
					finish();
				} else {
					Intent intent = new Intent(getPageContext(), WithDrawalsActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_out_time);
				break;

			}

			break;
		}
	}
}
