/*
 * Implements the login screen, which collects a user name, a password and a chosen school. It
 * restores the last user name and school from stored user info. A school can be picked through
 * ChooseRegionListActivity's result or a local "schoolChange" broadcast. On login, userLogin
 * validates the inputs, shows a progress dialog and calls the server on a worker thread. That
 * thread posts GET_LODIN_RESULT with the response code. processHandlerMsg then closes the dialog,
 * shows a message for the code, and on 100 saves the login and opens MainActivity. The fields
 * chooseSchool and loginModel are shared between the UI thread and that worker.
 */
package com.albetia.universitylibrary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.model.LoginModel;
import com.albetia.universitylibrary.model.SchoolModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 描述：登录
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends HHBaseDataActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Message `what` value that ties the worker thread's result to the matching branch in
	 * processHandlerMsg.
	 */
	protected static final int GET_LODIN_RESULT = 1;
	private EditText nameEditText,pwdEditText;
	private ImageView delNameImageView,delPswImageView;
	private TextView loginTextView, forgetTextView,chooseSchoolTextView;
	private CheckBox box;
	/**
	 * Starts as an empty model and is replaced by stored info, by onActivityResult or by the
	 * broadcast receiver. userLogin will not proceed unless its getId() is non-empty.
	 */
	private SchoolModel chooseSchool = new SchoolModel();
	/**
	 * Written by the login worker thread and read on the handler side only when the code is 100.
	 */
	private LoginModel loginModel=null;
	private LinearLayout layout;
    private MyLocationBroadcastReceiver reciver;
    private LocalBroadcastManager manger;
    private IntentFilter mIntentFilter;
    
	@Override
	public void onPageLoad() {
		// Nothing is fetched for this page, so it is marked loaded at once.
		changeLoadState(HHLoadState.SUCCESS);
		
	}

	@Override
	public boolean initOnCreate() {
		// Listens for local "schoolChange" broadcasts, so another screen can push a school choice.
		// The registration must be matched by the unregister in onDestroy.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("schoolChange");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		manger.registerReceiver(reciver, mIntentFilter);
		// Clears the base class's default top bar, so the login layout stands alone.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_login, null);
		nameEditText = getViewByID(view, R.id.et_login_name);
		delNameImageView = getViewByID(view, R.id.img_login_name_del);
		pwdEditText = getViewByID(view, R.id.et_login_psw);
		delPswImageView = getViewByID(view, R.id.img_login_psw_del);
		loginTextView = getViewByID(view, R.id.tv_login);
		forgetTextView = getViewByID(view, R.id.tv_login_forget_psw);
		chooseSchoolTextView = getViewByID(view, R.id.tv_choose_school);
		box = getViewByID(view, R.id.cb_login_psw);
		layout = getViewByID(view, R.id.ll_login_layout);
		return view;
	}

	@Override
	public void initValues() {
		String name = UserInfoUtils.getUserInfo(getPageContext(), "last_login_name");
		String school_name = UserInfoUtils.getUserInfo(getPageContext(), "school_name");
		String school_id = UserInfoUtils.getUserInfo(getPageContext(), "school_id");
		// Restores the last saved school into the model and its label, so a returning user need
		// not pick it again.
		chooseSchool.setSchool_id(school_id).setSchool_name(school_name);
		chooseSchoolTextView.setText(school_name);
		if(!TextUtils.isEmpty(name)){
			nameEditText.setText(name);
			// Puts the cursor after the restored name rather than at position 0.
			nameEditText.setSelection(name.length());
		}
		
	}

	@Override
	public void initListeners() {

		delNameImageView.setOnClickListener(this);
		delPswImageView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
		chooseSchoolTextView.setOnClickListener(this);
		box.setOnCheckedChangeListener(this);
		layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared by the two branches that navigate; the other branches leave it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Tapping the empty background hides the soft keyboard.
		case R.id.ll_login_layout:
			HHSystemUtils.hideSystemKeyBoard(getPageContext(), v);
			break;
		case R.id.tv_choose_school:
			intent.setClass(getPageContext(), ChooseRegionListActivity.class);
			startActivityForResult(intent, REQUEST_FOR_SCHOOL);
			break;
		case R.id.img_login_name_del:
			// Clearing the name also clears the password, so a password is never left paired with
			// a different user.
			nameEditText.setText("");
			pwdEditText.setText("");
			break;
		case R.id.img_login_psw_del:
			pwdEditText.setText("");
			break;
		case R.id.tv_login:
			userLogin();
			break;
		case R.id.tv_login_forget_psw:
			intent.setClass(getPageContext(), GetBackPasswordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Request code for the school picker, checked again in onActivityResult.
	 */
	private static final int REQUEST_FOR_SCHOOL = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result replaces the school; a cancelled picker keeps the previous choice.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FOR_SCHOOL:
				chooseSchool = (SchoolModel) data.getSerializableExtra("choose_school");
				chooseSchoolTextView.setText(chooseSchool.getSchool_name());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Takes the length before the input type changes, so the cursor can be put back at the end
		// afterwards.
		String psw = pwdEditText.getText().toString();
		if (isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		pwdEditText.setSelection(psw.length());
	}

	/**
	 * 用户登录
	 */
	private void userLogin() {
		// A school with a non-empty id is required before the name and password are even read.
		if (chooseSchool != null && !TextUtils.isEmpty(chooseSchool.getId())) {
			// Trimmed, so a name made only of spaces counts as empty.
			final String userName = nameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.hint_login_name);
				return;
			} else {
				final String userPwd = pwdEditText.getText().toString().trim();
				if (TextUtils.isEmpty(userPwd)) {
					HHTipUtils.getInstance().showToast(getPageContext(),
							R.string.hint_login_pwd);
					return;
				} else {
					HHTipUtils.getInstance().showProgressDialog(
							getPageContext(),
							getResources().getString(R.string.login_ing), false);
					// The network call runs off the UI thread; its result comes back only through
					// the handler message.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Uses the stored client_id if present. Otherwise it builds a token
							// from the device id, so id "123" gives "123_user".
							String device_token = UserInfoUtils.getUserInfo(getPageContext(), "client_id");
							if(TextUtils.isEmpty(device_token)){
								TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								device_token = telephonyManager.getDeviceId() + "_"+ "user";
							}
							String result = ZzlDataManager.getLoginResult(device_token, userPwd, chooseSchool.getSchool_id(), userName);
							// The code picked here drives processHandlerMsg, where -1 is shown as
							// a network error.
							int code = JsonParse.getResponceCode(result);
							loginModel = HHModelUtils.getModel("code", "result",
									LoginModel.class, result, true);
							// Only on code 100 are the name, school and token attached and the
							// name and school id saved. The whole model is saved later on the UI
							// thread.
							if(code==100){
								loginModel.setLast_login_name(userName);
								loginModel.setSchool_id(chooseSchool.getSchool_id());
								loginModel.setClient_id(device_token);
								UserInfoUtils.saveUserInfo(getPageContext(), "last_login_name", userName);
								UserInfoUtils.saveUserInfo(getPageContext(), "school_id", chooseSchool.getSchool_id());
							}
							Message msg = getNewHandlerMessage();
							msg.what = GET_LODIN_RESULT;
							msg.arg1 = code;
							msg.obj = userName;
							sendHandlerMessage(msg);
						}
					}).start();
				}
			}
		}else{
		HHTipUtils.getInstance().showToast(getPageContext(), R.string.tip_choose_school);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_LODIN_RESULT:
			// The dialog is dismissed first, whatever code came back.
			HHTipUtils.getInstance().dismissProgressDialog();
			// Codes 100, 103, 104 and 105 get their own messages; any other code falls to the
			// generic failure toast.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						getResources().getString(R.string.net_error));
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						getResources().getString(R.string.login_su));
				UserInfoUtils.saveUserInfo(getPageContext(), loginModel);
				Intent intent = new Intent(getPageContext(),MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so Back from MainActivity does not return to
				// it.
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						getResources().getString(R.string.tel_error));
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						getResources().getString(R.string.not_exist));
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(),
						getResources().getString(R.string.psw_error));
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						getResources().getString(R.string.login_fa));
				break;
			}
		}

	}
	
	/**
	 * Updates the chosen school and its label when a "schoolChange" broadcast carries a
	 * "choose_school" extra.
	 */
	private class MyLocationBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("schoolChange")){
				chooseSchool = (SchoolModel) intent.getSerializableExtra("choose_school");
				chooseSchoolTextView.setText(chooseSchool.getSchool_name());
			}
			
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initOnCreate, so it does not outlive the
		// activity.
		manger.unregisterReceiver(reciver);
	}
}
