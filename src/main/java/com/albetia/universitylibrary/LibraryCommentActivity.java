/*
 * Paged comment list, 30 per page, for any kind of item. Callers pass the "title", "comment_type"
 * and "key_id" extras, which loadActivityInfo stores; getListDataInThread sends the type and id
 * with the page number as a string.
 */
package com.albetia.universitylibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.LibraryCommentAdapter;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.model.LibraryCommentListModel;

import java.util.List;

public class LibraryCommentActivity extends HHBaseListViewActivity<LibraryCommentListModel> {

	/** 评论类型 */
	private String comment_type;
	/** 评论类型id */
	private String key_id;
	/** 评论列表数据 */
	private List<LibraryCommentListModel> commentList;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(getIntent().getStringExtra("title"));
		comment_type = getIntent().getStringExtra("comment_type");
		key_id = getIntent().getStringExtra("key_id");
	}

	@Override
	protected List<LibraryCommentListModel> getListDataInThread(int page) {
		String resultStr = ZzlDataManager.getLibraryCommentList(comment_type, key_id, page + "");
		// The latest page is also kept in commentList, which is replaced on each load.
		commentList = HHModelUtils.getModelList("code", "result", LibraryCommentListModel.class, resultStr, true);
		return commentList;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<LibraryCommentListModel> list) {
		return new LibraryCommentAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
}
