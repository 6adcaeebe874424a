/*
 * Reuses the add screen's views, validation and region picker to change an existing address passed
 * in as the "model" extra. initValues prefills every field from that model, and initListeners
 * swaps the save button's handler so it runs editAddressInfo instead of the add flow. The edit is
 * sent on a worker thread with the model's id, and its response code comes back as an EDIT
 * message. On success the screen returns RESULT_OK and closes.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.UserAddressListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 修改地址界面
 * 
 */
public class UserAddressEditActivity extends UserAddressAddActivity {

	/**
	 * 2 keeps the edit result apart from the parent's ADD (0) and GET_REGION_DATA (1).
	 */
	private static final int EDIT = 2;
	private UserAddressListModel model;

	@Override
	public void initValues() {
		super.initValues();
		setPageTitle(R.string.edit_address);
		// Without the extra, the fields stay empty as on the add screen.
		model = (UserAddressListModel) getIntent().getSerializableExtra("model");
		if (model != null) {
			setValuesByModel();
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Runs after super.initListeners, so this listener replaces the parent's and saving edits
		// instead of adding.
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editAddressInfo();
			}
		});
	}

	/**
	 *  设置数据
	 */
	private void setValuesByModel() {
		// Joined without separators, matching how the add screen shows a picked region with its
		// commas removed.
		addressTextView.setText(model.getProvince_name() + model.getCity_name()
				+ model.getDistrict_name());
		detailEditText.setText(model.getAddress());
		userEditText.setText(model.getConsignee());
		phoneEditText.setText(model.getTelphone());
		// An is_default of "1" marks the default address; the icon and isDefault both follow it.
		int defaultIcon=model.getIs_default().equals("1") ? R.drawable.duo_click_yes
						: R.drawable.duo_click_no;
		defaultTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,defaultIcon, 0);
		isDefault=model.getIs_default().equals("1");
		// Rebuilds the region arrays as four entries (a fixed first entry, then province, city and
		// district) so the region check passes without picking again; a new pick replaces them
		// with the split ids.
		areaCode=new String[]{"country_no_need",model.getProvince_id(),model.getCity_id(),model.getDistrict_id()};
		areaName=new String[]{"country_no_need",model.getProvince_name(),model.getCity_name(),model.getDistrict_name()};
	}
	
	/**
	 * 修改地址信息
	 */
	protected void editAddressInfo() {
		// 获取用户名
		final String areaUser = userEditText.getText().toString().trim();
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
		// The progress dialog stays up until the result message arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.edit_ing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取到userId
				String userID = UserInfoUtils.getUserInfo(getPageContext(),
						"user_id");
				// model.getId() tells the server which stored address to change.
				String result = UserDataManager.editAddressInfo(model.getId(),isDefault,areaCode,areaDetail,areaPhone,areaUser,userID);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		// The parent dismisses the dialog again and finds no case for EDIT, since it only handles
		// ADD.
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case EDIT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			case 100:
				// 修改成功
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
				// RESULT_OK signals the list screen to reload before this one closes.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_fa);
				break;
			}
			break;

		}
	}

}
