package com.albetia.hhbaseutils.ui;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

/**
 * Paged list page on a SwipeRefreshListView: the paging of {@link HHBaseRefreshListViewActivity}
 * with swipe menus on the rows.
 *
 * @param <T> the row model
 */
public abstract class HHBaseListViewActivity<T> extends HHBaseRefreshListViewActivity<T> {

	@Override
	protected int getListLayoutID() {
		return R.layout.hh_activity_listview;
	}

	@Override
	protected SwipeRefreshListView getPageListView() {
		return (SwipeRefreshListView) super.getPageListView();
	}
}
