/*
 * Paged list of recommended books for the user's school, 30 per page. Tapping a row opens
 * GoodBookDetailActivity for a result, and the comment count it returns is written back into that
 * row.
 */
package com.albetia.universitylibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.GoodBookListAdapter;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.GoodBookListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.List;

public class GoodBookListActivity extends HHBaseListViewActivity<GoodBookListModel> {

	private GoodBookListAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips header and footer rows: with one header and 30 items, positions 1 to 30 map to
		// indexes 0 to 29, while 0 and 31 are ignored.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= getPageDataList().size() + getPageListView().getHeaderViewsCount() - 1) {
			int posi = position - getPageListView().getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), GoodBookDetailActivity.class);
			intent.putExtra("model", (Serializable) getPageDataList().get(posi));
			intent.putExtra("position", posi);
			// Request code 10086 is the one onActivityResult checks.
			startActivityForResult(intent, 10086);
		}
	}

	@Override
	protected List<GoodBookListModel> getListDataInThread(int page) {
		String json = MainDataManager.getGoodBookList(UserInfoUtils.getUserInfo(getPageContext(), "school_id"), page);
		return HHModelUtils.getModelList("code", "result", GoodBookListModel.class, json, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GoodBookListModel> list) {
		adapter = new GoodBookListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.main_tuijian);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
			// The detail screen echoes back the position it was given; that row's model is updated
			// in place and the adapter redrawn.
			int posi = data.getIntExtra("position", 1);
			String count = data.getStringExtra("count");
			getPageDataList().get(posi).setComment_count(count);
			adapter.notifyDataSetChanged();
		}
	}
}
