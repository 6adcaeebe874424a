package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list of the library's list pages (HHBaseListViewActivity, HHBaseRefreshListViewActivity,
 * HHBaseListViewFragement). A page is fetched by the host's getListDataInThread on a worker thread
 * and comes back to the page's handler as message {@link #GET_LIST_DATA} (arg1 the page index, obj
 * the list). Page 1 replaces the list, later pages are appended; another page is fetched when the
 * last one was full (its size equals the page size, which is at least 1) and the list is scrolled
 * to its footer.
 */
public class HHListViewManager<T> {

	/** what of the message that brings a fetched page */
	public static final int GET_LIST_DATA = 1000;

	/**
	 * The page that owns the list.
	 */
	public interface ListHost<T> {
		Context getPageContext();

		List<T> getListDataInThread(int pageIndex);

		int getPageSize();

		BaseAdapter instanceAdapter(List<T> list);

		void changeLoadState(HHLoadState state);

		Message getNewHandlerMessage();

		void sendHandlerMessage(Message msg);
	}

	private ListHost<T> mHost;
	private HHRefreshListView mListView;
	private View mFooterView;
	private List<T> mList = new ArrayList<>();
	private BaseAdapter mAdapter;
	private int mPageIndex = 1;
	/** size of the last page fetched */
	private int mPageCount = 0;
	/** page size read at the last fetch */
	private int mPageSize = 0;
	/** data rows up to the bottom of the screen */
	private int mVisibleCount = 0;
	private boolean mIsLoading = false;

	public HHListViewManager(ListHost<T> host) {
		this.mHost = host;
	}

	public void setListView(HHRefreshListView listView) {
		this.mListView = listView;
	}

	public HHRefreshListView getListView() {
		return mListView;
	}

	public List<T> getList() {
		return mList;
	}

	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	/**
	 * Fetches the current page on a worker thread.
	 */
	public void loadData() {
		mPageSize = mHost.getPageSize();
		mIsLoading = true;
		final int pageIndex = mPageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> list = mHost.getListDataInThread(pageIndex);
				Message msg = mHost.getNewHandlerMessage();
				msg.what = GET_LIST_DATA;
				msg.arg1 = pageIndex;
				msg.obj = list;
				mHost.sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * Back to page 1, then fetch.
	 */
	public void refresh() {
		mPageIndex = 1;
		loadData();
	}

	/**
	 * Applies a fetched page (message GET_LIST_DATA) on the main thread: null shows FAILED, an empty
	 * page 1 empties the list and shows NODATA, an empty later page only shows a toast.
	 */
	@SuppressWarnings("unchecked")
	public void onListData(Message msg) {
		List<T> tempList = (List<T>) msg.obj;
		int pageIndex = msg.arg1;
		mPageCount = tempList == null ? 0 : tempList.size();
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
		// the footer stays only while full pages come
		if (mFooterView != null && mListView.getFooterViewsCount() > 0 && mPageCount != mPageSize) {
			mListView.removeFooterView(mFooterView);
		}
		if (tempList == null) {
			mHost.changeLoadState(HHLoadState.FAILED);
		} else if (tempList.size() == 0) {
			if (pageIndex == 1) {
				mList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mHost.changeLoadState(HHLoadState.NODATA);
			} else {
				HHTipUtils.getInstance().showToast(mHost.getPageContext(), R.string.hh_no_data);
			}
		} else {
			// the first SUCCESS builds the page (initView, initValues, initListeners)
			mHost.changeLoadState(HHLoadState.SUCCESS);
			if (pageIndex == 1) {
				mList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mList.addAll(tempList);
				mAdapter = mHost.instanceAdapter(mList);
				if (mPageSize > 0 && mPageCount == mPageSize && mListView.getFooterViewsCount() == 0) {
					if (mFooterView == null) {
						mFooterView = View.inflate(mHost.getPageContext(), R.layout.hh_include_footer, null);
					}
					mListView.addFooterView(mFooterView);
				}
				mListView.setAdapter(mAdapter);
			} else {
				mList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
			}
		}
		mIsLoading = false;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// at the bottom (footer shown) after a full page, and idle
		if (mAdapter != null && mPageSize > 0 && mPageCount == mPageSize && mVisibleCount == mAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mIsLoading) {
			mPageIndex++;
			loadData();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListView.setFirstVisibleItem(firstVisibleItem);
		mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount()
				- mListView.getHeaderViewsCount();
	}
}
