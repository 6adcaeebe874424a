/*
 * Shows the user's wallet balance and links to transaction history, withdrawal and account
 * settings. getData runs the wallet request on a new thread, stores the parsed result in the
 * shared model field and posts message 13 carrying the response code. processHandlerMsg handles
 * that message on the handler and maps the code to a load state, filling in the balance text only
 * on success. getData is called from onPageLoad and again from every onResume, so the balance is
 * requested again each time the screen returns to view.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.MyQianBaoModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 我的钱包
 */
public class MyQianBaoActivity extends HHBaseDataActivity implements View.OnClickListener{

	private TextView amountTextView,liuTextView,tiTextView,zhangTextView;
	/**
	 * Starts as an empty model so the field is not null before the first load; each getData run
	 * replaces it from the worker thread.
	 */
	private MyQianBaoModel model = new MyQianBaoModel();
	@Override
	public void onPageLoad() {
		getData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.my_qianbao);
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_qianbao, null);
		amountTextView = getViewByID(view, R.id.tv_qianbao_amount);
		liuTextView = getViewByID(view, R.id.tv_qianbao_liushui);
		tiTextView = getViewByID(view, R.id.tv_qianbao_tixian);
		zhangTextView = getViewByID(view, R.id.tv_qianbao_zhanghu);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		liuTextView.setOnClickListener(this);
		tiTextView.setOnClickListener(this);
		zhangTextView.setOnClickListener(this);
		
	}
	private void setData() {
		// The balance is the model's fee value followed by the currency string, for example "12.5"
		// plus the yuan text.
		amountTextView.setText(model.getUser_fees()+getString(R.string.yuan));
	}
	/**
	 * 加载数据
	 */
	private void getData() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getQianBao(UserInfoUtils.getUserID(getPageContext()));
				model = HHModelUtils.getModel("code", "result", MyQianBaoModel.class, result,true);
				// The response code is read from the raw JSON separately from parsing, so the
				// handler can choose the load state even when no model is parsed.
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				// 13 is matched by case 13 in processHandlerMsg; both must change together.
				msg.what = 13;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		};
		new Thread(run).start();
	}
	@Override
	public void onClick(View v) {
		// Stays null for unknown view ids, so the final check starts nothing in that case.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_qianbao_liushui:
			intent = new Intent(getPageContext(),LiuShuiListActivity.class);
			break;
		case R.id.tv_qianbao_tixian:
			// A flag of "0" sends the user to set a payment password first, with isSetUp set to
			// true; any other value opens the withdrawal screen.
			if(model.getIs_payment_pwd().equals("0")) {
				//设置支付密码
				intent = new Intent(getPageContext(),SetPayPswActivity.class);
				intent.putExtra("isSetUp", true);
			}else {
				intent = new Intent(getPageContext(),WithDrawalsActivity.class);
			}
			break;
		case R.id.tv_qianbao_zhanghu:
			intent = new Intent(getPageContext(),MyAccountSetUpActivity.class);
			break;
		default:
			break;
		}
		if(intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 13:
			
			switch (msg.arg1) {
			//100.加载成功,-1.加载失败，101.加载成功，没有数据
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setData();
				break;
			case 101:
				changeLoadState(HHLoadState.NODATA);
				break;
			default:
				// Any code other than -1, 100 or 101 is shown as a failure, the same as -1.
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		default:
			break;
		}
	}

}
