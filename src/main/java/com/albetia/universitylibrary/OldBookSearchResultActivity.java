/*
 * Lists second-hand book search results for the "key_word" extra, 30 per page, using the base list
 * activity's paging. getListDataInThread fetches and parses each page, and a tap on a data row
 * opens that book's detail screen by its id.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.OldBookListAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.OldBookListModel;

import java.util.List;

/**
 * 二手书搜索结果界面
 * 
 */
public class OldBookSearchResultActivity extends
		HHBaseListViewActivity<OldBookListModel> {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only data rows qualify. With one header and 30 items, positions 1 to 30 pass and
		// position 1 maps to index 0, while the header and any footer are ignored.
		if (position >= getPageListView().getHeaderViewsCount()
				//点击的位置<=数据条数+addHeader的条数
				&& position <= getPageDataList().size()+getPageListView().getHeaderViewsCount()-1) {
			//将点击的位置转化为在集合里面对应的索引位置
			position = position - getPageListView().getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(),
					OldBookDescActivity.class);
			intent.putExtra("old_book_id", getPageDataList().get(position)
					.getOld_book_id());
			startActivity(intent);
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.old_book_list);
	}

	/**
	 * 每页数据条数
	 */
	@Override
	protected int getPageSize() {
		return 30;
	}

	/**
	 * 分页时的数据集合
	 */
	@Override
	protected List<OldBookListModel> getListDataInThread(int pageIndex) {
		// pageIndex is sent as a string, and the same keyword goes with every page.
		String result = UserDataManager.oldBookSearchResult(pageIndex + "",
				getIntent().getStringExtra("key_word"));
		return HHModelUtils.getModelList("code",
				"result", OldBookListModel.class,
				result, true);
	}

	/**
	 * 实例化适配器
	 */
	@Override
	protected BaseAdapter instanceAdapter(List<OldBookListModel> list) {
		return new OldBookListAdapter(getPageContext(), list);
	}

}
