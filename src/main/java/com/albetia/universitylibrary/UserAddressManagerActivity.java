/*
 * Shows the current user's addresses and works in two modes set by the "choose_address" extra:
 * picking returns the tapped address, otherwise a tap opens UserAddressEditActivity for that row.
 * The plus button opens the add screen, and any RESULT_OK coming back reloads the list. Row
 * actions reported by the adapter are recorded as a position, an action type and the row's id.
 * When the screen closes through either back path and the "change_address" extra was true, type 2
 * returns the edited model with is_update and update_id, and type 3 returns is_del and del_id;
 * other types return no result.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.universitylibrary.adapter.UserAddressListAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AddressAdapterClickListener;
import com.albetia.universitylibrary.model.UserAddressListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

/**
 * 地址管理界面
 */
public class UserAddressManagerActivity extends
		HHBaseRefreshListViewActivity<UserAddressListModel> implements
		View.OnClickListener, AddressAdapterClickListener {
	/**
	 * Mark passed to onRefreshData to request a reload.
	 */
	public static final int SUCCESS = 0;
	private TextView moreBaseTextView;
	private TextView backTextView;
	/**
	 * Read from the intent; only when true does closing report the last recorded action.
	 */
	private boolean isChangeAddress = false;
	private boolean is_choose = false;
	/**
	 * -2, 0 and "-1" are the starting values, before the adapter has reported any row action.
	 */
	private int posi_adapter = -2;
	private int type = 0;
	private String del_id = "-1";

	@Override
	protected void loadActivityInfo() {
		// 设置标题
		setPageTitle(R.string.user_address);

		// 设置顶部按钮
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();

		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreBaseTextView = manager.getMoreTextView();
		// 设置加号
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.add_whrite, 0, 0, 0);
		moreBaseTextView.setPadding(pading, pading, pading, pading);
		backTextView = manager.getBackTextView();

		moreBaseTextView.setOnClickListener(this);
		backTextView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		super.initValues();
		// 设置界面是否改变过地址 如果有改变 关闭时要返回..
		isChangeAddress = getIntent().getBooleanExtra("change_address", false);
		// 是否选择地址：true表示选择地址模式；false表示默认
		is_choose = getIntent().getBooleanExtra("choose_address", false);
		// 设置隐藏分割线
		getPageListView().setDivider(null);
		getPageListView().setBackgroundResource(R.color.background);
	}

	@Override
	protected List<UserAddressListModel> getListDataInThread(int pageIndex) {
		String userID = UserInfoUtils.getUserInfo(getPageContext(),
				"user_id");
		String result = UserDataManager.getAddressList(userID);

		return HHModelUtils.getModelList("code", "result", UserAddressListModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserAddressListModel> list) {
		// Passes false where the picker screen passes true.
		return new UserAddressListAdapter(getPageContext(), list, false);
	}

	// 设置数据个数
	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is handled here; every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isChangeAddress) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				switch (type) {
				// Setting the default address returns no result data.
				case 1:// 设为默认地址

					break;
				case 2:// //修改地址
					// posi_adapter is the index the adapter reported, so it indexes the data list
					// directly with no header offset.
					mBundle.putSerializable("addressModel",
							getPageDataList().get(posi_adapter));
					intent.putExtras(mBundle);
					intent.putExtra("is_update", true);
					// update_id reuses del_id, which holds the id recorded for whichever action
					// was reported last.
					intent.putExtra("update_id", del_id);
					setResult(RESULT_OK, intent);
					break;
				case 3:// 删除地址

					intent.putExtra("is_del", true);
					intent.putExtra("del_id", del_id);
					setResult(RESULT_OK, intent);
					break;
				default:
					break;
				}
			}
			finish();
			// Returning true stops the default back handling from running as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onRefreshData(int mark) {
		switch (mark) {
		case SUCCESS:
			// Mark SUCCESS shows the loading state on an empty list and otherwise triggers a pull
			// refresh; mark 1 shows the no-data state.
			if (getPageDataList() == null || getPageDataList().size() == 0) {
				changeLoadState(HHLoadState.LOADING);
			} else {
				onRefresh();
			}
			break;

		case 1:
			changeLoadState(HHLoadState.NODATA);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the add and edit screens are started with request 0, so any successful return
		// reloads the list.
		if (resultCode == RESULT_OK) {// 更新数据
			onRefreshData(SUCCESS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount()
				+ getPageDataList().size() - 1) {// 先清空一下默认，点击后不要再显示上次的结果
			// Resets the stored adapter action (position and type) when a row is tapped.
			posi_adapter = -2;
			type = 0;
			// Turns a list position into a data index, e.g. with one header row, position 1
			// becomes item 0.
			position = position - getPageListView().getHeaderViewsCount();
			// In picking mode the address goes back under "addressModel" and the screen closes.
			if (is_choose) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("addressModel",
						getPageDataList().get(position));
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(getPageContext(),
						UserAddressEditActivity.class);
				// The edit screen reads this Serializable extra under "model" to prefill its
				// fields.
				intent.putExtra("model", getPageDataList().get(position));
				startActivityForResult(intent, 0);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			// Same result rules as the back key in onKeyDown, so both ways out report the same
			// thing.
			if (isChangeAddress) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				switch (type) {
				case 1:// 设为默认地址

					break;
				case 2:// //修改地址
					mBundle.putSerializable("addressModel",
							getPageDataList().get(posi_adapter));
					intent.putExtras(mBundle);
					intent.putExtra("is_update", true);
					intent.putExtra("update_id", del_id);
					setResult(RESULT_OK, intent);
					break;
				case 3:// 删除地址

					intent.putExtra("is_del", true);
					intent.putExtra("del_id", del_id);
					setResult(RESULT_OK, intent);
					break;
				default:
					break;
				}

			}
			finish();
			break;
		case R.id.hh_tv_top_more:
			Intent intent = new Intent(getPageContext(),
					UserAddressAddActivity.class);
			// A successful add comes back through onActivityResult and reloads the list.
			startActivityForResult(intent, 0);
			break;
		}

	}

	@Override
	public void adapterViewClick(int position, int type) {
		// Each call overwrites the last, so only the most recent action is reported on exit, and
		// tapping a row afterwards clears it.
		del_id = getPageDataList().get(position).getId();
		posi_adapter = position;
		this.type = type;
	}
}
