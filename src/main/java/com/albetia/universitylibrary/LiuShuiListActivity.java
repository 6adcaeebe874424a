/*
 * Paged, read-only list of the current user's balance changes, 30 per page, fetched by user ID;
 * tapping a row does nothing.
 */
package com.albetia.universitylibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.LiuShuiAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.AmountBianDongModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

public class LiuShuiListActivity extends HHBaseListViewActivity<AmountBianDongModel> {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.liushui);
	}

	@Override
	protected List<AmountBianDongModel> getListDataInThread(int page) {
		String resultStr = UserDataManager.getLiuShuiList(UserInfoUtils.getUserID(getPageContext()), page);
		return HHModelUtils.getModelList("code", "result", AmountBianDongModel.class, resultStr, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<AmountBianDongModel> list) {
		// A new adapter is built over whatever list the base class passes in.
		return new LiuShuiAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
}
