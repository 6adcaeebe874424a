/*
 * Implements a picker listing the current user's accounts. Each list load fetches the whole list
 * for the stored user id and parses the "result" part into models. Tapping a row returns its id,
 * name, type and account number with RESULT_OK and finishes. A "+" item in the top bar opens
 * AddAccountActivity with "is_list" set. Each later resume refreshes the list so a new account
 * shows up.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.MyAccountListAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.MyAccountListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

public class MyAccountListActivity extends HHBaseListViewActivity<MyAccountListModel> implements View.OnClickListener{
	/**
	 * Skips the refresh on the first onResume; every later resume, such as returning from
	 * AddAccountActivity, calls onRefresh.
	 */
	private boolean isFirst = true;
	private TextView moreTextView;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Accepts only data rows, skipping headers and anything after the data. For example, with
		// 1 header and 5 items, positions 1 to 5 pass and map to indices 0 to 4.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= getPageDataList().size()+ getPageListView().getHeaderViewsCount() - 1) {
			int posi = position - getPageListView().getHeaderViewsCount();
			MyAccountListModel model = getPageDataList().get(posi);
			Intent intent = new Intent();
			intent.putExtra("account_id", model.getUser_account_id());
			intent.putExtra("name", model.getCard_master());
			intent.putExtra("type", model.getAccount_type());
			intent.putExtra("account", model.getUser_account());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.title_choose_account);
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView = manager.getMoreTextView();
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_whrite,0,0, 0);
		moreTextView.setPadding(pading, pading, pading, pading);
		moreTextView.setOnClickListener(this);
		// The id is set to 0 so onClick can match this view with case 0.
		moreTextView.setId(0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isFirst){
			isFirst = false;
		}else{
			onRefresh();
		}
	}
	@Override
	protected List<MyAccountListModel> getListDataInThread(int pageIndex) {
		// Ignores pageIndex and fetches the complete account list each time.
		String result = UserDataManager.getAccountList(UserInfoUtils.getUserID(getPageContext()));
		return HHModelUtils.getModelList("code", "result", MyAccountListModel.class, result, true);
	}
	@Override
	protected BaseAdapter instanceAdapter(List<MyAccountListModel> list) {
		return new MyAccountListAdapter(getPageContext(), list);
	}
	@Override
	protected int getPageSize() {
		return 30;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			Intent intent = new Intent(getPageContext(),AddAccountActivity.class);
			intent.putExtra("is_list", true);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
