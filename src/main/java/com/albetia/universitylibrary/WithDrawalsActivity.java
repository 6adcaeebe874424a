/*
 * Lets the user withdraw balance to a saved wallet account. onPageLoad fetches the default account
 * on a worker thread, stores it in model and posts GET_DATA with the response code. initValues
 * then fills the balance and account labels from model. Tapping the account label opens
 * MyAccountListActivity to pick another account, and tapping confirm checks account_id and amount
 * before asking for the pay password. onPswInPutComplete submits on a worker thread, and
 * processHandlerMsg reacts to the COMMIT code, handing the new fees back to the caller on success.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.AccountInfo;
import com.albetia.universitylibrary.model.DefaultAccountModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

public class WithDrawalsActivity extends PutInPswActivity{
	private TextView balanceTextView,sureTextView,numTextView;
	private EditText amountEditText;
	/**
	 * Starts as an empty model and is replaced wholesale by the worker thread in
	 * getDefaultAccount; initValues reads whichever instance is here at that moment.
	 */
	private DefaultAccountModel model = new DefaultAccountModel();
	private String account_id = "";	//记录选择账户的ID 
	private String amount = "";	//记录提现金额
	/**
	 * Request code for the account chooser; onActivityResult only acts on results carrying it.
	 */
	private static final int CHOOSE_ACCOUNT = 10086;
	/**
	 * COMMIT and GET_DATA are msg.what tags that let processHandlerMsg tell the submit reply from
	 * the account fetch reply.
	 */
	private static final int COMMIT = 12;
	private static final int GET_DATA = 13;
	/**
	 * 界面数据刷新方法
	 */
	@Override
	public void onPageLoad() {
		getDefaultAccount();
	}

	/**
	 * 初始化环境的方法
	 */
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_tixian);
		return false;
	}

	/**
	 * 初始化界面的方法
	 */
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_withdrawals, null);
		balanceTextView = getViewByID(view, R.id.tv_tixian_can_balance);
		amountEditText = getViewByID(view, R.id.et_tixian_amount);
		sureTextView = getViewByID(view, R.id.tv_tixian_sure);
		numTextView = getViewByID(view, R.id.tv_tixian_account_num);
		return view;
	}

	/**
	 * 初始化数据的方法
	 */
	@Override
	public void initValues() {
		balanceTextView.setText(getString(R.string.can_balance) + model.getUser_fees() + getString(R.string.yuan));
		AccountInfo info = model.getAccount_info();
		// An empty user account means there is no default. The label keeps its layout text and
		// account_id stays empty, so withDrawals asks the user to choose an account.
		if(!TextUtils.isEmpty(info.getUser_account())){
			// Type "1" gets the alipay label; any other type value falls to the weixin label, the
			// same rule onActivityResult uses.
			if(info.getAccount_type().equals("1")){
				numTextView.setText(getString(R.string.alipay) + info.getUser_account());
			}else{
				numTextView.setText(getString(R.string.weixin) + info.getUser_account());
			}
			account_id = info.getUser_account_id();
		}
		TurnsUtils.decimalNumber(amountEditText, 2);
	}

	/**
	 * 初始化监听器的方法
	 */
	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
		numTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_tixian_account_num:
			Intent intent = new Intent(getPageContext(), MyAccountListActivity.class);
			startActivityForResult(intent, CHOOSE_ACCOUNT);
			break;
		case R.id.tv_tixian_sure:
			withDrawals();//提现
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case CHOOSE_ACCOUNT:
				String type = data.getStringExtra("type");
				// account_id is overwritten even when the chooser returns none. The label then
				// keeps its old text, but the empty id makes withDrawals refuse to submit.
				account_id = data.getStringExtra("account_id");
				if(!TextUtils.isEmpty(account_id)){
					if(type.equals("1")){//支付宝
						numTextView.setText(getString(R.string.alipay) + data.getStringExtra("account"));
					}else{//微信
						numTextView.setText(getString(R.string.weixin) + data.getStringExtra("account"));
					}
				}
				break;
			
			}
		}
	}
	
	/**
	 * 提现
	 */
	private void withDrawals() {
		if(TextUtils.isEmpty(account_id)){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.choose_account);
		}else {
			// Kept in the field rather than a local because the submit thread in
			// onPswInPutComplete sends this value.
			amount = amountEditText.getText().toString().trim();
			// Empty text and any amount whose getDouble value is 0.00 are refused with the amount
			// tip and never reach the password step.
			if(TextUtils.isEmpty(amount) || TurnsUtils.getDouble(amount, 0.00) == 0.00){
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tixian_amount);
			}else{
				HHSystemUtils.hideSystemKeyBoard(getPageContext(), amountEditText);
				putInPsw();
			}
		}
	}
	
	/**
	 * 获取默认钱包账号信息
	 */
	private void getDefaultAccount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = UserDataManager.getDefAccountInfo(user_id);
				// model is assigned on this worker thread; the response code is parsed separately
				// and reaches the UI thread in arg1.
				model = HHModelUtils.getModel("code", "result", DefaultAccountModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message handlerMsg = getNewHandlerMessage();
				handlerMsg.what = GET_DATA;
				handlerMsg.arg1 = code;
				sendHandlerMessage(handlerMsg);
			}
		}).start();
	}

	/**
	 * 消息处理的方法
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, so the progress dialog that onPswInPutComplete shows before
		// submitting is cleared whatever the outcome.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// Only 100 counts as success; -1 and every other code put the page into the failed
			// state.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case COMMIT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// Success returns the fees string to the launching screen as the "fees" extra and
			// closes. msg.obj is set only for code 100.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tixian_su);
				Intent intent = new Intent();
				intent.putExtra("fees", (String)msg.obj);
				setResult(RESULT_OK, intent);
				finish();
				break;
			// Codes 103, 104 and 105 each get their own message, and any unlisted code gets the
			// generic failure toast.
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tixian_psw_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.amount_not);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.account_not_have);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		}
	}

	@Override
	protected void onPswInPutComplete(String psw, final PopupWindow window) {
		window.dismiss();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = UserDataManager.applyWithdrawals(psw, user_id, amount, account_id);
				int code = JsonParse.getResponceCode(result);
				Message handlerMsg = getNewHandlerMessage();
				handlerMsg.what = COMMIT;
				handlerMsg.arg1 = code;
				// Only on success is result.fees extracted, the one case where processHandlerMsg
				// reads obj.
				if(code == 100){
					handlerMsg.obj = JsonParse.getResult(result, "result", "fees");
				}
				sendHandlerMessage(handlerMsg);
			}
		}).start();
	}

	@Override
	protected void forgetPSw() {
		// Opens the pay password screen without waiting for a result.
		Intent intent = new Intent(getPageContext(), SetPayPswActivity.class);
		startActivity(intent);
	}
}
