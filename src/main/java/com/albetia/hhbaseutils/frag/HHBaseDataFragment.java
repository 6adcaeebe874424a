package com.albetia.hhbaseutils.frag;

import android.view.View;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * Fragment whose content depends on loaded data, as HHBaseDataActivity: LOADING, then
 * {@link #initOnCreate()} and, when that returns false, {@link #onPageLoad()}. The first SUCCESS
 * after the view is created builds the content (initView, initValues, initListeners).
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {

	private HHLoadViewManager mLoadViewManager;
	private boolean mContentCreated = false;

	@Override
	void initPageContent() {
		mContentCreated = false;
		mLoadViewManager = new HHLoadViewManager(getActivity(), getBaseContentLayout(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
				onPageLoad();
			}
		});
		mLoadViewManager.changeLoadState(HHLoadState.LOADING);
		if (!initOnCreate()) {
			onPageLoad();
		}
	}

	/**
	 * Called when the view is created, once the top bar exists.
	 *
	 * @return true when the fragment starts its loading itself, false to have onPageLoad called
	 */
	public abstract boolean initOnCreate();

	public abstract void onPageLoad();

	/**
	 * Shows a load state; main thread only.
	 */
	public void changeLoadState(HHLoadState state) {
		if (mLoadViewManager == null) {
			return;
		}
		if (state == HHLoadState.SUCCESS && !mContentCreated) {
			mContentCreated = true;
			View contentView = initView();
			if (contentView != null) {
				mLoadViewManager.setContentView(contentView);
			}
			mLoadViewManager.changeLoadState(state);
			initValues();
			initListeners();
			return;
		}
		mLoadViewManager.changeLoadState(state);
	}

	public HHLoadViewManager getLoadViewManager() {
		return mLoadViewManager;
	}
}
