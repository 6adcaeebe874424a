/*
 * Resets a password by phone in two steps. The user first requests a verification code for a phone
 * number, then submits the code with the new password typed twice. Both requests call
 * ZzlDataManager on background threads and post a Message whose what is GET_VERIFICATION_CODE or
 * SUBMIT, with the response code in arg1. processHandlerMsg closes the progress dialog and picks a
 * toast for each code. The send button is disabled while a code request is in flight and
 * re-enabled on its reply. After a successful send, the button is handed to ShowTimerUtils with
 * latterTime.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.utils.ShowTimerUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;

/**
 * 找回密码的Activity
 */
public class GetBackPasswordActivity extends HHBaseActivity implements View.OnClickListener{

	private EditText phoneNumberEditText;
	private EditText verificationCodeEditText;
	private EditText passwordEditText;
	private EditText confirmPasswordEditText;
	private TextView sendVerificationCodeTextView;
	private TextView submitTextView;
	
	private final int GET_VERIFICATION_CODE = 0;
	private final int SUBMIT = 1;
	/**
	 * Passed to ShowTimerUtils.showTimer along with the send button after a successful code
	 * request.
	 */
	private int latterTime = 60;
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_get_back_password, null);
		phoneNumberEditText = HHViewHelper.getViewByID(view, R.id.et_phone_number);
		verificationCodeEditText = HHViewHelper.getViewByID(view, R.id.et_verification_code);
		passwordEditText = HHViewHelper.getViewByID(view, R.id.et_password);
		confirmPasswordEditText = HHViewHelper.getViewByID(view, R.id.et_confirm_password);
		sendVerificationCodeTextView = HHViewHelper.getViewByID(view, R.id.tv_send_verification_code);
		submitTextView = HHViewHelper.getViewByID(view, R.id.tv_submit);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.forget_password);
	}

	@Override
	public void initListeners() {
		sendVerificationCodeTextView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCode(){
		// The number is checked for emptiness first, then for format with TurnsUtils.isTel; only a
		// number that passes both is sent.
		final String phone_number = phoneNumberEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone_number)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_tel);
		}else if (!TurnsUtils.isTel(phone_number)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
		}else {
			// Disabled before the request so further taps are ignored; processHandlerMsg
			// re-enables it whatever the reply.
			sendVerificationCodeTextView.setEnabled(false);
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.geting_verification_code);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = ZzlDataManager.getVerificationCode(phone_number, "1");
					HHLog.e("zzl", "result = " + result);
					int responceCode = JsonParse.getResponceCode(result);
					// Only what and arg1 are read in processHandlerMsg, so nothing else is set.
					Message message = new Message();
					message.what = GET_VERIFICATION_CODE;
					message.arg1 = responceCode;
					sendHandlerMessage(message);
				}
			}).start();
		}
	}
	
	/**
	 * 提交
	 */
	private void submit(){
		// Fields are checked in screen order, and the first failing one stops with its own toast:
		// phone (empty, then format), code, password, confirmation, then whether the two passwords
		// match. For example, a valid phone with an empty code shows input_verification_code, and
		// nothing after it is checked.
		final String phone_number = phoneNumberEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone_number)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone_number);
		}else if (!TurnsUtils.isTel(phone_number)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
		}else {
			final String verification_code = verificationCodeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(verification_code)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
			}else {
				final String password = passwordEditText.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_password);
				}else {
					String confirm_password = confirmPasswordEditText.getText().toString().trim();
					if (TextUtils.isEmpty(confirm_password)) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_confirm_password);
					}else if (!password.equals(confirm_password)) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.confirm_password_unequal_password);
					}else {
						HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.submitting);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The confirmation is not sent; only the code, the password and
								// the phone reach the server, in that argument order.
								String result = ZzlDataManager.getBackPassword(verification_code, password, phone_number);
								int responceCode = JsonParse.getResponceCode(result);
								Message message = new Message();
								message.arg1 = responceCode;
								message.what = SUBMIT;
								sendHandlerMessage(message);
							}
						}).start();
					}
				}
			}
		}
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_VERIFICATION_CODE:
			// Re-enabled for every reply; on success the button is then handed to ShowTimerUtils.
			sendVerificationCodeTextView.setEnabled(true);
			// Codes are read per request, and the same number can mean different things: for
			// example, 104 shows tel_have_ed here but non_existent in the SUBMIT branch.
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verification_code_success);
				ShowTimerUtils.getInstence().showTimer(sendVerificationCodeTextView, latterTime, getPageContext());
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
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
		case SUBMIT:
			switch (msg.arg1) {
			// Only 100 finishes the page; for any other code the entered fields stay, so the user
			// can correct them and submit again.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_back_password_success);
				finish();
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.non_existent);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_error);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_out_time);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_back_password_fail);
				break;
			}
			break;	
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_verification_code:
			getCode();
			break;
		case R.id.tv_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
}
