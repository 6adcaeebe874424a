/*
 * Shows the logged-in user's accounts as a list and lets the user add a new one. The base list
 * activity drives loading: it calls getListDataInThread, which requests the account list for the
 * user ID and parses it with HHModelUtils using the "code" and "result" keys, then passes the rows
 * to instanceAdapter. The top bar's "more" view is restyled as an add icon and routed through
 * onClick to the add-account screen. adapterViewClick receives callbacks from the adapter and
 * either switches to the empty state or reloads the list.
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
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.MyAccountListAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.MyAccountListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

/**
 * 我的账户设置
 */
public class MyAccountSetUpActivity extends HHBaseListViewActivity<MyAccountListModel> implements View.OnClickListener,AdapterViewClickListener{

	private TextView moreTextView;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows, so data rows run from headerCount to headerCount +
		// size - 1. For example, with 1 header and 3 accounts, positions 1..3 map to indices 0..2,
		// and any other position is ignored.
		if(position >= getPageListView().getHeaderViewsCount() && position <= getPageDataList().size() + getPageListView().getHeaderViewsCount() -1) {
			int posi = position - getPageListView().getHeaderViewsCount();
			MyAccountListModel model = getPageDataList().get(posi);
			System.out.println(model.getAccount_type());
			
		}
	}
	
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.account_set);
		// The cast assumes the default top-bar manager is the one in use.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager)getTopManager().getAvalibleManager();//默认头布局
		// 8 dp is converted to pixels for the current screen density and used as padding on all
		// four sides.
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView = manager.getMoreTextView();
		moreTextView.setPadding(pading, pading, pading, pading);
		// The add icon is drawn in the right-hand drawable slot and the other slots are cleared.
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add_whrite, 0);
		moreTextView.setOnClickListener(this);
		// onClick switches on this id, so the value set here and case 0 must stay equal or the add
		// button stops working.
		moreTextView.setId(0);
	}

	@Override
	protected List<MyAccountListModel> getListDataInThread(int pageIndex) {
		// pageIndex is not used, so every load requests the full account list.
		String result = UserDataManager.getAccountList(UserInfoUtils.getUserID(getPageContext()));
		return HHModelUtils.getModelList("code", "result", MyAccountListModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyAccountListModel> list) {
		return new MyAccountListAdapter(getPageContext(), list,2);
	}

	
	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDivider(getResources().getDrawable(R.color.background));
		// setDividerHeight takes pixels, so the rows are separated by an 8-pixel band of the
		// background colour.
		getPageListView().setDividerHeight(8);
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
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// The value is treated as an action code: 0 puts the page into the no-data state, 1
		// reloads through onRefresh, and any other value is ignored.
		switch (position) {
		case 0:
			changeLoadState(HHLoadState.NODATA);
			break;
		case 1:
			onRefresh();
			break;

		default:
			break;
		}
		
	}

}
