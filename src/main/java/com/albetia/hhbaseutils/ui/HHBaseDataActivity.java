package com.albetia.hhbaseutils.ui;

import android.view.View;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * Page whose content depends on loaded data. It starts in LOADING and calls
 * {@link #initOnCreate()}; when that returns false it calls {@link #onPageLoad()}. The first
 * {@link #changeLoadState(HHLoadState)} to SUCCESS builds the content (initView, initValues,
 * initListeners); later changes only switch what is shown. A tap on the failed view shows
 * LOADING and calls onPageLoad again.
 */
public abstract class HHBaseDataActivity extends HHBaseActivity {

	private HHLoadViewManager mLoadViewManager;
	private boolean mContentCreated = false;

	@Override
	void initPageContent() {
		mLoadViewManager = new HHLoadViewManager(this, getBaseContentLayout(), new View.OnClickListener() {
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
	 * Called in onCreate once the top bar exists.
	 *
	 * @return true when the page starts its loading itself, false to have onPageLoad called
	 */
	public abstract boolean initOnCreate();

	/**
	 * Loads the page's data (usually on a worker thread) and ends with a changeLoadState.
	 */
	public abstract void onPageLoad();

	/**
	 * Shows a load state; main thread only.
	 */
	public void changeLoadState(HHLoadState state) {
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
