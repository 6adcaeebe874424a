package com.albetia.hhbaseutils.frag;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHListViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.List;

/**
 * Paged list fragment on a SwipeRefreshListView (pull to refresh, load more, swipe menus). Pages come
 * from {@link #getListDataInThread(int)} on a worker thread, page 1 first; message 1000 brings
 * them back. Subclasses that override initValues, initListeners or processHandlerMsg call super
 * first. onItemClick gets the ListView position (header rows included).
 *
 * @param <T> the row model
 */
public abstract class HHBaseListViewFragement<T> extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	private HHListViewManager<T> mListManager = new HHListViewManager<>(new HHListViewManager.ListHost<T>() {
		@Override
		public Context getPageContext() {
			return HHBaseListViewFragement.this.getPageContext();
		}

		@Override
		public List<T> getListDataInThread(int pageIndex) {
			return HHBaseListViewFragement.this.getListDataInThread(pageIndex);
		}

		@Override
		public int getPageSize() {
			return HHBaseListViewFragement.this.getPageSize();
		}

		@Override
		public BaseAdapter instanceAdapter(List<T> list) {
			return HHBaseListViewFragement.this.instanceAdapter(list);
		}

		@Override
		public void changeLoadState(HHLoadState state) {
			HHBaseListViewFragement.this.changeLoadState(state);
		}

		@Override
		public Message getNewHandlerMessage() {
			return HHBaseListViewFragement.this.getNewHandlerMessage();
		}

		@Override
		public void sendHandlerMessage(Message msg) {
			HHBaseListViewFragement.this.sendHandlerMessage(msg);
		}
	});

	/**
	 * Sets the title, top bar and arguments; called from initOnCreate.
	 */
	protected abstract void loadActivityInfo();

	/**
	 * Fetches one page, on a worker thread.
	 *
	 * @param pageIndex from 1
	 * @return the rows, empty for none, null on failure
	 */
	protected abstract List<T> getListDataInThread(int pageIndex);

	/**
	 * @return rows per page; 0 or less for no paging
	 */
	protected abstract int getPageSize();

	/**
	 * @param list the page data list itself
	 * @return the adapter of the list
	 */
	protected abstract BaseAdapter instanceAdapter(List<T> list);

	@Override
	public boolean initOnCreate() {
		loadActivityInfo();
		return false;
	}

	@Override
	public void onPageLoad() {
		mListManager.loadData();
	}

	/**
	 * LOADING also loads the list again from page 1 (pages set their filters and then ask for it).
	 */
	@Override
	public void changeLoadState(HHLoadState state) {
		super.changeLoadState(state);
		if (state == HHLoadState.LOADING) {
			mListManager.refresh();
		}
	}

	@Override
	public View initView() {
		View contentView = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
		mListManager.setListView(HHViewHelper.getViewByID(contentView, R.id.hh_lv_base));
		return contentView;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		getPageListView().setOnItemClickListener(this);
		getPageListView().setOnRefreshListener(this);
		getPageListView().setOnScrollListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what == HHListViewManager.GET_LIST_DATA) {
			mListManager.onListData(msg);
		}
	}

	/**
	 * Reloads from page 1.
	 */
	@Override
	public void onRefresh() {
		mListManager.refresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListManager.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListManager.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	protected List<T> getPageDataList() {
		return mListManager.getList();
	}

	protected SwipeRefreshListView getPageListView() {
		return (SwipeRefreshListView) mListManager.getListView();
	}

	public void setPageIndex(int pageIndex) {
		mListManager.setPageIndex(pageIndex);
	}
}
