/*
 * Runs a paged search for recommended books using the "key_word" extra and shows three books per
 * row through HHMultiItemRowListAdapter, which wraps MyTuiGouListAdapter. Item clicks go through
 * the row adapter's listener, not the activity's own empty onItemClick. That listener opens
 * RecommendationDetailActivity for a result with request code 10087. onActivityResult writes the
 * returned recommend count into the matching item and refreshes the rows.
 */
package com.albetia.universitylibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.universitylibrary.adapter.MyTuiGouListAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.RecommendedBookModel;
import com.albetia.universitylibrary.view.doubleitem.HHBaseTwoListViewActivity;

import java.util.List;

public class MyTuiGouSearchActivity extends HHBaseTwoListViewActivity<RecommendedBookModel> {

	private HHMultiItemRowListAdapter rowListAdapter;

	/**
	 * 加载资源
	 */
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.recommendation);
	}

	/**
	 * 在子线程中获取数据
	 * 
	 * @param pageIndex
	 * @return 要添加到页面的数据
	 */
	@Override
	protected List<RecommendedBookModel> getListDataInThread(int pageIndex) {
		// The page index is sent as a string together with the search keyword.
		String result = UserDataManager.tuiGouSearchResult(pageIndex + "", this.getIntent().getStringExtra("key_word"));
		return HHModelUtils.getModelList("code", "result", RecommendedBookModel.class, result, true);

	}

	/**
	 * 将从网络上获取的数据和适配器绑定
	 * 
	 * @return 该页面的适配器
	 */
	@Override
	protected HHMultiItemRowListAdapter instanceAdapter(List<RecommendedBookModel> list) {
		MyTuiGouListAdapter adapter = new MyTuiGouListAdapter(getPageContext(), list);
		// Each row holds 3 items, and 10dp is converted to pixels for the wrapper. The listener's
		// position is used directly as an index into getPageDataList, so it must be an item index,
		// not a row index.
		rowListAdapter = new HHMultiItemRowListAdapter(getPageContext(), adapter, 3,
				HHDensityUtils.dip2px(getPageContext(), 10), new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getPageContext(), RecommendationDetailActivity.class);
						intent.putExtra("recommend_book_id", getPageDataList().get(position).getRecommend_book_id());
						// The position goes out with the request and comes back in the result, so
						// the right entry is updated.
						intent.putExtra("position", position);
						startActivityForResult(intent, 10087);
					}
				});
		return rowListAdapter;
	}

	/**
	 * 当点击列表项时触发的方法
	 * 
	 * @param parent
	 * @param view
	 * @param posi
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {

	}

	/**
	 * 设置获取数据的条数
	 * 
	 * @return 从网络获取的数据条数
	 */
	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10087:
				// If the extra is missing, position falls back to 1. For example, a returned
				// position of 4 updates the fifth item's user count.
				int position = data.getIntExtra("position", 1);
				String recommend_count = data.getStringExtra("recommend_count");
				getPageDataList().get(position).setUser_count(recommend_count);
				// The refresh goes to the row adapter, since it is the one attached to the list.
				rowListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}
}
