/*
 * One screen edits one of several user fields, chosen by the int extra "mark": the password (0,
 * also the default), a nickname (2), the phone number with an SMS code (3), and a multi-line text
 * of up to 200 characters (4). initValues reuses and hides the same three input fields to fit each
 * mode. Each submit checks the input on the UI thread and, if valid, shows a progress dialog and
 * runs the network call on a new thread. The thread posts the response code in a Message whose
 * what names the operation, and processHandlerMsg dismisses the dialog and turns that code into a
 * toast and, on success, a follow-up action. A password change ends in a fresh login, while info
 * and phone changes return the edited text to the caller as the "msg" result.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.utils.ShowTimerUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import io.rong.imkit.RongIM;

/**
 * 修改个人信息
 * 
 */
public class UpdateUserPswActivity extends HHBaseActivity {

	/**
	 * The three fields are reused per mode; for example, in phone mode the first holds the number
	 * and the second holds the SMS code.
	 */
	private EditText oldEditText, newEditText, newOnesEditText;
	private TextView sureTextView,getcodeTextView;

	/**
	 * These values are handler message codes. mark uses 0 and 3 by name and 2 and 4 as literals,
	 * so the 2 in GET_VERIFICATION_CODE only ever identifies a message.
	 */
	private final int UPDATA_PSW = 0, UPDATA_INFO = 1,GET_VERIFICATION_CODE = 2,UPDATA_TEL = 3;
	private int mark;
	/**
	 * Holds the starting text from the "msg" extra, and after each submit the trimmed text of the
	 * first field; on success this text is sent back as the result.
	 */
	private String mydata = "";

	@Override
	public View initView() {
		// Registers this activity so the clearActivity call after a password change closes it
		// along with the others.
		HHActivityUtils.getInstance().addActivity(this);
		View view = View.inflate(getPageContext(), R.layout.activity_update_psw, null);
		oldEditText = getViewByID(view, R.id.tv_update_psw_old_psw);
		newEditText = getViewByID(view, R.id.tv_update_psw_new_psw);
		newOnesEditText = getViewByID(view, R.id.tv_update_psw_sure_new);
		sureTextView = getViewByID(view, R.id.tv_update_psw_sure);
		getcodeTextView = getViewByID(view, R.id.tv_get_code);
		return view;
	}

	@Override
	public void initValues() {
		// Modes 2 and 4 prefill the first field with this text and place the cursor at its end.
		mydata = getIntent().getStringExtra("msg");
		// Without a "mark" extra the screen opens in password mode.
		mark = getIntent().getIntExtra("mark", UPDATA_PSW);
		setPageTitle(getIntent().getStringExtra("title"));
		switch (mark) {
		case UPDATA_PSW:
			break;
		// Nickname mode keeps a single one-line field and passes 12 to TurnsUtils.setInputLenght.
		case 2:
			newEditText.setVisibility(View.GONE);
			newOnesEditText.setVisibility(View.GONE);
			oldEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			oldEditText.setSingleLine(true);
			oldEditText.setHint(R.string.hint_nick);
			TurnsUtils.setInputLenght(oldEditText, 12);
			oldEditText.setText(mydata);
			oldEditText.setSelection(mydata.length());
			break;
		// Phone mode shows the get-code button, uses the first field for an 11-digit number and
		// the second for the numeric SMS code, and hides the confirmation field.
		case UPDATA_TEL:
			getcodeTextView.setVisibility(View.VISIBLE);
			newOnesEditText.setVisibility(View.GONE);
			oldEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			oldEditText.setSingleLine(true);
			oldEditText.setHint(R.string.hint_tel);
			TurnsUtils.setInputLenght(oldEditText, 11);
			newEditText.setHint(R.string.input_verification_code);
			newEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			newEditText.setSingleLine(true);
			
			break;
		
		// This mode uses one multi-line field, 200 pixels tall and aligned to the start, and
		// passes 200 to TurnsUtils.setInputLenght.
		case 4:
			newEditText.setVisibility(View.GONE);
			newOnesEditText.setVisibility(View.GONE);
			oldEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			oldEditText.setSingleLine(false);
			oldEditText.setHint(R.string.hint_qian);
			oldEditText.setHeight(200);
			oldEditText.setText(mydata);
			oldEditText.setSelection(mydata.length());
			oldEditText.setGravity(Gravity.START);
			TurnsUtils.setInputLenght(oldEditText, 200);
			break;

		}
	}

	@Override
	public void initListeners() {
		getcodeTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		sureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mydata is refreshed before dispatch, so updateMyInfo sends the current text and
				// the success branches return it.
				mydata = oldEditText.getText().toString().trim();
				switch (mark) {
				case UPDATA_PSW:
					updatePsw();
					break;
				case UPDATA_TEL:
					updateTel();
					break;
				default:
					updateMyInfo();
					break;
				}
			}
		});
	}
		/**
		 * The checks run in order: the number is not empty, the number passes TurnsUtils.isTel,
		 * and the code is not empty. The first one that fails shows its toast, and no request is
		 * sent.
		 */
		private void updateTel() {
			 final String phone_number = oldEditText.getText().toString().trim();
			if (TextUtils.isEmpty(phone_number)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_tel);
			}else if (!TurnsUtils.isTel(phone_number)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
			}else {
				final String code= newEditText.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
				}else {
					HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
					
					new Thread(new Runnable() {

						@Override
						public void run() {
							String user_id = UserInfoUtils.getUserID(getPageContext());
							String json = UserDataManager.updateTel(user_id, phone_number, code,"2");
							int resultCode = JsonParse.getResponceCode(json);
							// On code 100 the new number is stored as both login_name and
							// last_login_name before the message is posted; mydata holds the same
							// trimmed number here.
							if (resultCode==100) {
								UserInfoUtils.saveUserInfo(getPageContext(), "login_name", mydata);
								UserInfoUtils.saveUserInfo(getPageContext(), "last_login_name", mydata);
							}
							Message msg = getNewHandlerMessage();
							msg.what = UPDATA_TEL;
							msg.arg1 = resultCode;
							sendHandlerMessage(msg);
						}
					}).start();
				}
			}
			
		}
	

	private void getCode() {
		final String telString = oldEditText.getText().toString().trim();
		if (TextUtils.isEmpty(telString)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_tel);
		}else if (!TurnsUtils.isTel(telString)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
		}else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.geting_verification_code);
			// The button stays disabled until the reply arrives, which prevents a second request
			// while one is in flight; processHandlerMsg enables it again.
			getcodeTextView.setEnabled(false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String json = ZzlDataManager.getVerificationCode(telString, "0");
					int code = JsonParse.getResponceCode(json);
					Message msg = new Message();
					msg.what = GET_VERIFICATION_CODE;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	private void updateMyInfo() {
		// Empty text is rejected in every mode except 4, where an empty value is sent. Only mode 2
		// shows a toast here; another mark with empty text simply does nothing.
		if (TextUtils.isEmpty(mydata)&&mark!=4) {
			switch (mark) {
			case 2:

				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_nick);
				break;
			case UPDATA_TEL:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_tel);			
				break;
			

			}
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
			// Mode 4 goes to the server as type "3"; mark itself stays 4, so a retry submits the
			// same form.
			final int type = mark==4 ? 3 : mark;

			new Thread(new Runnable() {

				@Override
				public void run() {
					String user_id = UserInfoUtils.getUserID(getPageContext());
					// The type goes to the server as a string, for example mark 2 sends "2"; the
					// last argument is always an empty string.
					String json = UserDataManager.updateUserInfo(user_id,type+"", mydata, "");
					int code = JsonParse.getResponceCode(json);
					Message msg = getNewHandlerMessage();
					msg.what = UPDATA_INFO;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Checks run in order: old password, new password, confirmation, then whether the trimmed
	 * confirmation equals the new password. The first failure shows its toast and returns before
	 * any request is made.
	 */
	private void updatePsw() {
		final String old = oldEditText.getText().toString().trim();
		if (TextUtils.isEmpty(old)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_current_password);
			return;
		}
		final String newpsw = newEditText.getText().toString().trim();
		if (TextUtils.isEmpty(newpsw)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_new_password);
			return;
		}
		final String surepsw = newOnesEditText.getText().toString().trim();
		if (TextUtils.isEmpty(surepsw)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_new_password_again);
			return;
		} else if (!surepsw.equals(newpsw)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.confirm_password_unequal_password);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String json = UserDataManager.updatePsw(old, newpsw, user_id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = UPDATA_PSW;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed first for every message, including the verification-code reply.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case UPDATA_PSW:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.update_su);
				// A successful change clears the stored user info and logs out of RongIM. It then
				// opens the login page, finishes this page, and clears every activity tracked by
				// HHActivityUtils.
				UserInfoUtils.resetUserInfo(getPageContext());
				RongIM.getInstance().logout();
				Intent intent = new Intent(getPageContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				HHActivityUtils.getInstance().clearActivity();
				break;
			// Code 103 means the server rejected the old password.
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.old_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case UPDATA_INFO:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.update_su);
				Intent intent = new Intent();
				intent.putExtra("msg", mydata);
				// The caller receives the edited text under "msg" together with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.pic_load_fa);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.pic_not_load);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case GET_VERIFICATION_CODE:
			// The button is enabled again whatever the reply; only on success is the countdown
			// then started on it.
			getcodeTextView.setEnabled(true);
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verification_code_success);
				// On success ShowTimerUtils takes over the button to show a timer.
				ShowTimerUtils.getInstence().showTimer(getcodeTextView, getPageContext());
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

		// The phone update uses its own code table: 103 is a bad number, 104 a number already in
		// use, 105 a wrong code, 106 an expired code, and 107 a number that does not exist.
		case UPDATA_TEL:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.update_su);
				Intent intent = new Intent();
				// mydata here holds the new number, so the caller receives it as "msg".
				intent.putExtra("msg", mydata);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.phone_number_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_have_ed);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_error);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verification_code_out_time);
				break;
			case 107:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.not_eist_this_phone);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		
		}
	}
}
