/*
 * Lists the current user's saved addresses in a pull-to-refresh list and hands the tapped one back
 * to the caller as the "addressModel" extra. The plus button opens UserAddressAddActivity with
 * request 10086, and a successful add reloads the list through onRefreshData. Per-row adapter
 * callbacks are accepted but ignored.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Bundle;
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

public class UserAddressChooseListActivity extends
		HHBaseRefreshListViewActivity<UserAddressListModel> implements
		View.OnClickListener,AddressAdapterClickListener {

	private TextView moreBaseTextView;
	private TextView backTextView;

	@Override
	protected void loadActivityInfo() {
		// 设置标题
		setPageTitle(R.string.choose_address);
		// 设置顶部按钮
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();
		// 8dp in pixels, so the plus icon gets the same padding as the add screen's save button.
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreBaseTextView = manager.getMoreTextView();
		// 设置加号
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.add_whrite, 0, 0, 0);
		moreBaseTextView.setPadding(pading, pading, pading, pading);
		backTextView = manager.getBackTextView();
		// Listeners are attached here in loadActivityInfo rather than in a separate listener step.
		moreBaseTextView.setOnClickListener(this);
		backTextView.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		super.initValues();
		// 设置隐藏分割线和背景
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
		// Passes true where the manager screen passes false.
		return new UserAddressListAdapter(getPageContext(), list,true);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	/**
	 * Mark 0 shows the loading state when the list is empty and otherwise triggers a pull refresh;
	 * mark 1 switches to the no-data state.
	 */
	public void onRefreshData(int mark) {
		switch (mark) {
		case 0:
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
		// Only a successful return from the add screen, started with 10086, reloads the list.
		if (resultCode == RESULT_OK && requestCode == 10086) {// 更新数据
			onRefreshData(0);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header rows first: with one header and three addresses, 0 ends the
		// refresh, 1 to 3 map to items 0 to 2, and anything higher is ignored.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount()
				+ getPageDataList().size() - 1) {
			position = position - getPageListView().getHeaderViewsCount();
			Intent intent=new Intent();
			Bundle mBundle=new Bundle();
			// The model travels as a Serializable under "addressModel" and the screen closes with
			// RESULT_OK.
			mBundle.putSerializable("addressModel", getPageDataList().get(position));
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			finish();
			break;
		case R.id.hh_tv_top_more:
			Intent intent = new Intent(getPageContext(),
					UserAddressAddActivity.class);
			startActivityForResult(intent, 10086);
			break;
		}

	}

	@Override
	public void adapterViewClick(int position, int type) {
		
		
	}

}
