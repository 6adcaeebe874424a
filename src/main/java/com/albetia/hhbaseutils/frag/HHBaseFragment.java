package com.albetia.hhbaseutils.frag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.HHFragDefaulTopManager;

/**
 * Base fragment, built like HHBaseActivity: each time its view is created it gets a top bar
 * (HHFragDefaulTopManager, back hidden), the content from {@link #initView()} and an empty bottom
 * layout, then initValues and initListeners run. Messages sent with
 * {@link #sendHandlerMessage(Message)} reach {@link #processHandlerMsg(Message)} on the main
 * thread while the fragment is added.
 */
public abstract class HHBaseFragment extends Fragment {

	private View mParentLayout;
	private LinearLayout mTopLayout;
	private FrameLayout mContentLayout;
	private LinearLayout mBottomLayout;
	private HHTopViewManagerImp mTopManager;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (isAdded()) {
				processHandlerMsg(msg);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentLayout = inflater.inflate(R.layout.hh_activity_base, container, false);
		mTopLayout = HHViewHelper.getViewByID(mParentLayout, R.id.hh_ll_base_top);
		mContentLayout = HHViewHelper.getViewByID(mParentLayout, R.id.hh_fl_base_content);
		mBottomLayout = HHViewHelper.getViewByID(mParentLayout, R.id.hh_ll_base_bottom);
		mTopManager = new HHFragDefaulTopManager(getActivity(), mTopLayout);
		initPageContent();
		return mParentLayout;
	}

	/**
	 * Builds the content: initView, initValues, initListeners (data fragments wait for SUCCESS).
	 */
	void initPageContent() {
		View contentView = initView();
		if (contentView != null) {
			mContentLayout.addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		initValues();
		initListeners();
	}

	FrameLayout getBaseContentLayout() {
		return mContentLayout;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public abstract View initView();

	public abstract void initValues();

	public abstract void initListeners();

	/**
	 * Handles a message sent to the fragment's handler, on the main thread.
	 */
	public abstract void processHandlerMsg(Message msg);

	public Context getPageContext() {
		return getActivity();
	}

	public <T extends View> T getViewByID(View parent, int id) {
		return HHViewHelper.getViewByID(parent, id);
	}

	public void setPageTitle(int resID) {
		setPageTitle(getPageContext().getString(resID));
	}

	public void setPageTitle(String title) {
		if (mTopManager instanceof HHFragDefaulTopManager) {
			((HHFragDefaulTopManager) mTopManager).getTitleTextView().setText(title);
		}
	}

	public LinearLayout getBaseTopLayout() {
		return mTopLayout;
	}

	public LinearLayout getBaseBottomLayout() {
		return mBottomLayout;
	}

	public View getBaseParentLayout() {
		return mParentLayout;
	}

	/**
	 * @return the manager of the top bar (an HHFragDefaulTopManager)
	 */
	public HHTopViewManagerImp getAvalibleTopManager() {
		return mTopManager;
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
