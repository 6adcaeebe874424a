/*
 * Collects a new delivery address (consignee, mobile number, region, street detail and a default
 * flag) and submits it to the server on a worker thread. The base activity builds the views in
 * initView, then initValues sets up the top-bar save button, which initListeners needs, so
 * initValues must run first. The region is picked on BaseRegionClassListActivity and comes back
 * through onActivityResult into areaCode and areaName. Saving validates the inputs, posts the
 * server's response code to processHandlerMsg, and on success returns RESULT_OK to the caller.
 * Fields are protected so the edit screen can reuse the views and region arrays.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 添加用户收货地址界面
 */
public class UserAddressAddActivity extends HHBaseActivity implements
		View.OnClickListener {

	/**
	 * ADD tags the save result message and GET_REGION_DATA is the region request code; the edit
	 * subclass uses 2, so these values must stay distinct from it.
	 */
	private static final int ADD = 0;
	private static final int GET_REGION_DATA = 1;
	protected TextView addressTextView;
	protected EditText detailEditText;
	protected TextView defaultTextView;
	protected EditText userEditText;
	protected EditText phoneEditText;
	protected EditText codeEditText;
	/**
	 * Stays null until a region is chosen; saveAddressInfo refuses to submit while it is null or
	 * empty.
	 */
	protected String areaCode[] = null;
	protected String areaName[] = null;
	protected TextView moreBaseTextView;
	/**
	 * Flipped by the default row and sent with the request as is.
	 */
	protected boolean isDefault = false;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_address_add, null);
		addressTextView = getViewByID(view, R.id.tv_address_select);
		detailEditText = getViewByID(view, R.id.et_address_detail);
		userEditText = getViewByID(view, R.id.et_address_add_user);
		phoneEditText = getViewByID(view, R.id.et_address_add_phone);
		codeEditText = getViewByID(view, R.id.et_address_add_code);
		defaultTextView = getViewByID(view,
				R.id.tv_address_default);
		return view;
	}

	@Override
	public void initValues() {
		// 设置标题
		setPageTitle(R.string.address_add);
		// 设置操作按钮
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();
		// Converts 8dp to pixels for the save button's padding, e.g. 16px at a density of 2.0.
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreBaseTextView = manager.getMoreTextView();
		moreBaseTextView.setText(R.string.save);
		moreBaseTextView.setTextSize(14);
		moreBaseTextView.setPadding(pading, pading, pading, pading);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));

	}

	@Override
	public void initListeners() {
		// moreBaseTextView is assigned in initValues, so it must have run before this.
		moreBaseTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		defaultTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_select:
			Intent intent = new Intent(getPageContext(),
					BaseRegionClassListActivity.class);
			startActivityForResult(intent, GET_REGION_DATA);
			break;

		case R.id.tv_address_default:
			isDefault = isDefault ? false : true;
			defaultTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					isDefault ? R.drawable.duo_click_yes
							: R.drawable.duo_click_no, 0);
			break;
		// The top-bar save button arrives here with the base layout's id, not one from this
		// screen's layout.
		case R.id.hh_tv_top_more:
			saveAddressInfo();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled region pick leaves the earlier selection untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_REGION_DATA:
				String code = data.getStringExtra("type_id");
				String name = data.getStringExtra("type_name");
				if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
					// 添加数据
					areaCode = code.split(",");
					areaName = name.split(",");
					addressTextView.setText(name.replace(",", ""));
				}
				break;
			}
		}
	}

	/**
	 * 保存用户地址信息
	 */
	private void saveAddressInfo() {
		// 获取用户名
		final String areaUser = userEditText.getText().toString().trim();
		// Checks run in order and the first failure shows its toast and returns, so the user sees
		// one message at a time.
		if (TextUtils.isEmpty(areaUser)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_address_add_user);
			return;
		}
		// 获取手机号
		final String areaPhone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(areaPhone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_address_add_phone);
			return;
		} else {
			if (!HHFormatUtils.isMobile(areaPhone)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_not_Mobile);
				return;
			}
		}
		// 获取地区
		if (areaCode == null || areaCode.length == 0) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_select_area);
			return;
		}
		// 获取详细地址
		final String areaDetail = detailEditText.getText().toString().trim();
		if (TextUtils.isEmpty(areaDetail)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_address_detail);
			return;
		}

		// 获取到userId
		final String userId = UserInfoUtils.getUserInfo(getPageContext(),
				"user_id");
		// The dialog stays up until processHandlerMsg dismisses it.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.save_ing);
		// The network call runs off the main thread, and its code comes back through the base
		// activity's handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.addAddress(isDefault,areaPhone,areaDetail,areaCode,areaUser,userId);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = ADD;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message, whatever its what value.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ADD:
			switch (msg.arg1) {
			// -1 is the code shown as a network error.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				// 添加成功
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_su);
				// RESULT_OK lets the caller reload its list before this screen closes.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				// Any other code keeps the screen open with its inputs intact, so the user can
				// retry.
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_fa);
				break;
			}
			break;

		}
	}

}
