/*
 * Loads list data page by page on a worker thread into a SwipeRefreshListView, with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. getListData snapshots the
 * page size and sets is_Loading. It then runs getListDataInThread(mPageIndex) on a new thread,
 * stores the rows in mTempList and their count in mPageCount, and sends GET_LIST_DATA.
 * processHandlerMsg handles that message: it sets the load state, replaces mList and builds a new
 * adapter on page 1, or appends to mList on later pages. onScroll tracks the last visible data
 * row, and onScrollStateChanged uses it to request the next page. onRefresh restarts at page 1.
 * mTempList, mPageCount and is_Loading are shared between the worker and the message handler.
 */
package com.albetia.universitylibrary.view.doubleitem;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.universitylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用此Fragment需要注意一点，若覆写了initListeners方法，必须调用super.initListeners()
 * @param <T>
 */
public abstract class HHBaseTwoListViewFragment<T> extends HHBaseDataFragment implements HHRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Message code that links the end of a worker load to processHandlerMsg.
     */
    public static final int GET_LIST_DATA = 1000;
    /**
     * Argument key that turns load-more on or off; it defaults to true when absent.
     */
    public static final String FLAG_LOAD_MORE = "load_more";
    public static final String FLAG_REFRESH = "refresh";
    public static final String FLAG_TITLE = "title";
    // 下拉刷新列表
    private SwipeRefreshListView mListView;
    // 上拉加载更多 View
    private View mFooterView;
    // 数据集合与临时数据集合
    private List<T> mList, mTempList;
    private HHMultiItemRowListAdapter mAdapter;
    // 当前页码
    private int mPageIndex = 1;
    // listview 中最后显示的 item 的下标
    private int mVisibleCount = 0;
    // 最近一次获取的数据条数
    private int mPageCount = 0;
    private int column = 1;
    /**
     * Snapshot of getPageSize taken at each load. A load whose count equals it counts as a full
     * page, so page_size 20 with 20 rows allows another page, while 13 rows marks the end.
     */
    private int page_size = 0;
    //滚动到第几行
    private int firstItem;
    // 是否添加 上拉加载更多 View
    private boolean mIsLoadMore = true;
    private boolean mRefresh = true;
    //是否正在加载
    private boolean is_Loading = false;

    @Override
    public boolean initOnCreate() {
        loadActivityInfo();
        return false;
    }

    @Override
    public void onPageLoad() {
        // 进入当前页面 自动加载
        getListData();
    }

    /**
     * 创建页面时加载页面信息
     */
    protected abstract void loadActivityInfo();

    @Override
    public View initView() {
        View contentView = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
        mListView = HHViewHelper.getViewByID(contentView, R.id.hh_lv_base);
        return contentView;
    }

    @Override
    public void initValues() {
        // Without arguments, or when a key is missing, both flags stay true.
        if (getArguments() != null) {
            mIsLoadMore = getArguments().getBoolean(FLAG_LOAD_MORE, true);
            mRefresh = getArguments().getBoolean(FLAG_REFRESH, true);
        }
    }

    @Override
    public void initListeners() {
        mListView.setOnItemClickListener(this);

        // Pull-to-refresh is wired only when mRefresh is set, whereas item clicks and scrolling
        // are always handled.
        if (mRefresh)
            mListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case GET_LIST_DATA:
                if (mListView != null)
                    mListView.onRefreshComplete();
                // 先判断是否需要移除之前的footerview
                if (mFooterView != null && mListView.getFooterViewsCount() > 0 && page_size != mPageCount) {
                    mListView.removeFooterView(mFooterView);
                }
                // 返回数据为空
                if (mTempList == null) {
                    changeLoadState(HHLoadState.FAILED);

                } else if (mTempList.size() == 0) {
                    // An empty first page shows the no-data state. An empty later page only shows
                    // a toast, keeps the existing rows and leaves mPageIndex advanced.
                    if (mPageIndex == 1) {
                        changeLoadState(HHLoadState.NODATA);
                    } else {
                        // 当前页无数据
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
                    }
                } else {
                    changeLoadState(HHLoadState.SUCCESS);
                    // 如果当前为第一页
                    if (mPageIndex == 1) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                        } else {
                            // The existing list object is cleared and refilled, so references from
                            // getPageDataList stay the same object. The old adapter is notified of
                            // the clear before it is replaced.
                            mList.clear();
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }
                        mList.addAll(mTempList);

                        // A new adapter is created on every first-page load.
                        mAdapter = instanceAdapter(mList);

                        // The footer is attached only when load-more is on, the page was full and
                        // no footer is present, and it is added before setAdapter.
                        if (mIsLoadMore && mPageCount == page_size && mListView.getFooterViewsCount() == 0) {
                            if (mFooterView == null)
                                mFooterView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                            mListView.addFooterView(mFooterView);
                        }
                        mListView.setAdapter(mAdapter);
                    } else {
                        // Later pages append to mList, which the page-1 adapter still wraps, so
                        // notifying that adapter is enough.
                        mList.addAll(mTempList);
                        // 刷新 ListView
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Cleared after every result, including failures and empty pages, so the next idle
                // scroll can load again.
                is_Loading = false;
                break;
        }
    }

    /**
     * 获取页面显示数据接口
     *
     * @param pageIndex 页码
     * @return
     */
    protected abstract List<T> getListDataInThread(int pageIndex);

    /**
     * 每页数据条数 不分页请返回0
     *
     * @return
     */
    protected abstract int getPageSize();

    /**
     * 在子线程中获取数据
     */
    private void getListData() {
        // When getPageSize returns 0 (no paging), any non-empty result has a count different from
        // 0, so no footer is added and no further page is requested.
        page_size = getPageSize();
        // Set before the worker starts, so that a second idle scroll cannot start another load.
        is_Loading = true;
        // 获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, so getListDataInThread must not touch views. Its rows
                // and count are read back in processHandlerMsg.
                mTempList = getListDataInThread(mPageIndex);
                if (mTempList == null) {
                    mPageCount = 0;
                } else {
                    mPageCount = mTempList.size();
                }
                sendHandlerMessage(GET_LIST_DATA);
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 下面这句判断指的是，已经到底了，并且没有离开屏幕
        if (mIsLoadMore && mPageCount == page_size && mVisibleCount == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !is_Loading) {
            mPageIndex++;
            getListData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItem = firstVisibleItem;
        mListView.setFirstVisibleItem(firstVisibleItem);
        // Counts data rows up to the last visible one, excluding header and footer views; for
        // example, first 12, visible 9, one footer and no header gives 12+9-1-0=20.
        mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes processHandlerMsg replace the list rather than append to it.
        // This path does not check is_Loading.
        mPageIndex = 1;
        // 获取数据
        getListData();
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////////////// 实例化适配器（必须返回一个适配器，这个适配器此父类使用了） /////////////////
    ///////////////////////////////////////////////////////////////////////////////
    protected abstract HHMultiItemRowListAdapter instanceAdapter(List<T> list);

    /**
     * 获取页面数据
     *
     * @return
     */
    protected List<T> getPageDataList() {
        // Returns the live list, which is null until the first non-empty load.
        return mList;
    }

    /**
     * 获取当前页面的列表控件
     *
     * @return
     */
    protected SwipeRefreshListView getPageListView() {
        return mListView;
    }

    /**
     * 设置页码
     *
     * @param pageIndex
     */
    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    /**
     * 获取页码
     *
     * @return
     */
    public int getPageIndex() {
        return mPageIndex;
    }
}
