/*
 * Shows the user's school's notices as a paged list of 30 per page, fetched by school_id on the
 * base class's background thread. Tapping a row opens its detail screen and remembers that row's
 * index. A local "countChange" broadcast then writes the new comment count into the remembered row
 * and redraws the list.
 */
package com.albetia.universitylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.NoticeAdapter;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.NoticeModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

public class NoticeActivity extends HHBaseListViewActivity<NoticeModel> {

	private NoticeAdapter adapter;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager manger;
	private MyLocationBroadcastReceiver reciver;
	/**
	 * Index into the data list of the last notice opened. It starts at -2 and is set only by
	 * onItemClick, and it is the row the broadcast updates.
	 */
	private int posi = -2;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows, so only data rows are accepted. For example, with 1 header
		// and 5 notices, positions 1 to 5 pass and become indexes 0 to 4, while a footer at
		// position 6 is ignored.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= getPageDataList().size()
						+ getPageListView().getHeaderViewsCount() - 1) {
			posi = position - getPageListView().getHeaderViewsCount();
			NoticeModel model = getPageDataList().get(posi);
			Intent intent = new Intent(getPageContext(),
					NoticeDetailActivity.class);
			intent.putExtra("model", model);
			startActivity(intent);
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.main_class_4);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("countChange");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		manger.registerReceiver(reciver, mIntentFilter);

	}

	@Override
	protected List<NoticeModel> getListDataInThread(int pageIndex) {
		String json = MainDataManager.getActivityListData(
				UserInfoUtils.getUserInfo(getPageContext(), "school_id"),
				pageIndex);
		return HHModelUtils.getModelList("code", "result", NoticeModel.class,
				json, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<NoticeModel> list) {
		// Divider height is set to 0 here, so list rows are drawn without dividers.
		getPageListView().setDividerHeight(0);
		adapter = new NoticeAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		// The base class receives 30 as the page size for its paging.
		return 30;
	}

	@Override
	public void initValues() {
		super.initValues();
	}

	private class MyLocationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 只处理评论数变化的广播
			if (intent.getAction().equals("countChange")) {
				String count = intent.getStringExtra("count");
				getPageDataList().get(posi).setComment_count(count);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registration in loadActivityInfo and is skipped when no
		// receiver was created.
		if (reciver != null) {
			manger.unregisterReceiver(reciver);
		}
		super.onDestroy();
	}
}
