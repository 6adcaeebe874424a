/*
 * onCreate runs in a fixed order: it registers the activity with HHActivityUtils, inflates the
 * base layout, builds the top bar, sets the content view and then builds the page. onDestroy
 * undoes this: it marks the page destroyed, drops pending messages and unregisters the activity.
 * initPageContent and getBaseContentLayout are package-private, so classes in this package can
 * change how and when the content is built.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.manager.HHUiTopManager;

/**
 * Base page: a top bar (HHDefaultTopViewManager), the content from {@link #initView()} and an
 * empty bottom layout. onCreate calls initView, initValues and initListeners once each. Messages
 * sent with {@link #sendHandlerMessage(Message)} reach {@link #processHandlerMsg(Message)} on the
 * main thread.
 */
public abstract class HHBaseActivity extends FragmentActivity {

	private View mParentLayout;
	private LinearLayout mTopLayout;
	private FrameLayout mContentLayout;
	private LinearLayout mBottomLayout;
	private HHUiTopManager mTopManager;
	/**
	 * Set in onDestroy, so the handler skips processHandlerMsg for any message that still arrives
	 * afterwards, such as one sent by a worker thread after the queue was emptied.
	 */
	private boolean mDestroyed = false;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!mDestroyed) {
				processHandlerMsg(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy removes the activity again, so it stays registered from creation until
		// destruction.
		HHActivityUtils.getInstance().addActivity(this);
		mParentLayout = View.inflate(this, R.layout.hh_activity_base, null);
		mTopLayout = HHViewHelper.getViewByID(mParentLayout, R.id.hh_ll_base_top);
		mContentLayout = HHViewHelper.getViewByID(mParentLayout, R.id.hh_fl_base_content);
		mBottomLayout = HHViewHelper.getViewByID(mParentLayout, R.id.hh_ll_base_bottom);
		// The top bar must exist before initPageContent runs; otherwise a setPageTitle call from
		// initView or initValues would fail on a null mTopManager.
		mTopManager = new HHUiTopManager(new HHDefaultTopViewManager(this, mTopLayout));
		setContentView(mParentLayout);
		initPageContent();
	}

	/**
	 * Builds the content: initView, initValues, initListeners (data pages wait for SUCCESS).
	 */
	void initPageContent() {
		// A null view from initView adds nothing, and initValues and initListeners still run.
		addContentView(initView());
		initValues();
		initListeners();
	}

	void addContentView(View contentView) {
		if (contentView != null) {
			// Index 0 puts the content under the other children, so views added to this layout
			// later without an index are drawn over it.
			mContentLayout.addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	FrameLayout getBaseContentLayout() {
		return mContentLayout;
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		// A null token matches every pending message and callback, so nothing queued before
		// destruction reaches processHandlerMsg.
		mHandler.removeCallbacksAndMessages(null);
		HHActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * @return the content view of the page
	 */
	public abstract View initView();

	public abstract void initValues();

	public abstract void initListeners();

	/**
	 * Handles a message sent to the page's handler, on the main thread.
	 */
	public abstract void processHandlerMsg(Message msg);

	public Context getPageContext() {
		return this;
	}

	public <T extends View> T getViewByID(View parent, int id) {
		return HHViewHelper.getViewByID(parent, id);
	}

	public void setPageTitle(int resID) {
		setPageTitle(getString(resID));
	}

	public void setPageTitle(String title) {
		// Only the default bar has a title view here; with any other manager the call does
		// nothing.
		if (mTopManager.getAvalibleManager() instanceof HHDefaultTopViewManager) {
			((HHDefaultTopViewManager) mTopManager.getAvalibleManager()).getTitleTextView().setText(title);
		}
	}

	public View getBaseParentLayout() {
		return mParentLayout;
	}

	public LinearLayout getBaseTopLayout() {
		return mTopLayout;
	}

	public LinearLayout getBaseBottomLayout() {
		return mBottomLayout;
	}

	public HHUiTopManager getTopManager() {
		return mTopManager;
	}

	/**
	 * Messages posted straight to this handler still pass the mDestroyed check.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	public Message getNewHandlerMessage() {
		return mHandler.obtainMessage();
	}

	public void sendHandlerMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void sendHandlerMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
}
