/*
 * Loads a paged list of recommended books, 30 per page, filtered by mark, the "book_class_id"
 * argument and the user's school ID, and shows them three to a row. Tapping an item opens
 * RecommendationDetailActivity with request code 10087. When that screen returns RESULT_OK, the
 * tapped entry's user count is overwritten with the returned "recommend_count" and the row adapter
 * is redrawn, with no reload from the server.
 */
package com.albetia.universitylibrary.frgment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.universitylibrary.RecommendationDetailActivity;
import com.albetia.universitylibrary.adapter.MyTuiGouListAdapter;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.model.OldBookIndexModel;
import com.albetia.universitylibrary.model.RecommendedBookModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.albetia.universitylibrary.view.doubleitem.HHBaseTwoListViewFragment;

import java.util.List;

/**
 * 荐购列表
 *
 */
public class MyTuiGouListFragment extends HHBaseTwoListViewFragment<RecommendedBookModel> implements View.OnClickListener {

	/**
	 * Replaced by each page load with the parsed response, so it becomes null whenever parsing
	 * yields nothing.
	 */
	private OldBookIndexModel indexModel = new OldBookIndexModel();
	/**
	 * Nothing here changes this value, so every list request sends "0".
	 */
	private String mark = "0";
	private HHMultiItemRowListAdapter rowListAdapter;

	@Override
	protected void loadActivityInfo() {
		// Empties the inherited top layout so nothing is shown above the list.
		getBaseTopLayout().removeAllViews();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected List<RecommendedBookModel> getListDataInThread(int pageIndex) {
		// The page index goes out as a decimal string; page 2 is sent as "2".
		String json = ZzlDataManager.getRecommendBookListInfo(mark, getArguments().getString("book_class_id"), UserInfoUtils.getSchoolID(getPageContext()), pageIndex+ "");
		indexModel = HHModelUtils.getModel("code", "result", OldBookIndexModel.class, json, true);
		if (indexModel != null) {
			return indexModel.getRecommend_book_list();
		}
		// A null page is returned when the response could not be parsed into the model.
		return null;
	}

	@Override
	protected HHMultiItemRowListAdapter instanceAdapter(List<RecommendedBookModel> list) {
		MyTuiGouListAdapter adapter = new MyTuiGouListAdapter(getPageContext(), list);
		// Wraps the item adapter so each row holds 3 items with 10 dp of spacing, converted to
		// pixels for the current screen density.
		rowListAdapter = new HHMultiItemRowListAdapter(getPageContext(),adapter, 3, HHDensityUtils.dip2px(getPageContext(), 10), new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getPageContext(), RecommendationDetailActivity.class);
				// The click position is used directly as the index into the page data and is sent
				// along so the result can find the same entry.
				intent.putExtra("recommend_book_id", getPageDataList().get(position).getRecommend_book_id());
				intent.putExtra("position", position);
				startActivityForResult(intent, 10087);
			}
		});
		return rowListAdapter;
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10087:
				// Falls back to index 1 if the detail screen did not return a position.
				int posi = data.getIntExtra("position", 1);
				String recommend_count = data.getStringExtra("recommend_count");
				getPageDataList().get(posi).setUser_count(recommend_count);
				rowListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected int getPageSize() {
		// Thirty items per request.
		return 30;
	}

	public void refresh() {
		this.onRefresh();
	}

}
