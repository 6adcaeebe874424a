/*
 * Builds a page's top bar once, in the constructor: it inflates the bar, keeps its back, title and
 * more views, styles them from the shared HHUiTopManager.mTopViewInfo and adds the bar to the
 * given top layout. Subclasses then work on these views through the getters:
 * HHDefaultTopViewManager makes back finish the activity, and HHFragDefaulTopManager hides it. The
 * style is read only here, so a later change to mTopViewInfo leaves bars already built as they
 * are.
 */
package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

/**
 * The default top bar (layout hh_include_top: back, title, more), put into a page's top layout and
 * styled from HHUiTopManager.mTopViewInfo.
 */
abstract class HHBaseTopViewManager implements HHTopViewManagerImp {

	private TextView mBackTextView;
	private TextView mTitleTextView;
	private TextView mMoreTextView;
	private LinearLayout mMoreLayout;

	HHBaseTopViewManager(Context context, LinearLayout topLayout) {
		View topView = View.inflate(context, R.layout.hh_include_top, null);
		mBackTextView = HHViewHelper.getViewByID(topView, R.id.hh_tv_top_back);
		mTitleTextView = HHViewHelper.getViewByID(topView, R.id.hh_tv_top_title);
		mMoreTextView = HHViewHelper.getViewByID(topView, R.id.hh_tv_top_more);
		mMoreLayout = HHViewHelper.getViewByID(topView, R.id.hh_ll_top_more);

		HHUiTopManager.HHTopViewInfo info = HHUiTopManager.mTopViewInfo;
		// A 0 colour skips the call, so the bar keeps the background its layout gives it.
		if (info.backgroundColor != 0) {
			topView.setBackgroundColor(info.backgroundColor);
		}
		mTitleTextView.setTextSize(info.titleSize);
		mTitleTextView.setTextColor(info.titleTextColor);
		mBackTextView.setTextColor(info.titleTextColor);
		mMoreTextView.setTextColor(info.titleTextColor);
		// A 0 drawable id sets no drawable, so the back text then shows without an arrow.
		mBackTextView.setCompoundDrawablesWithIntrinsicBounds(info.backLeftDrawable, 0, 0, 0);

		// The bar fills the top layout's width, and its height is the hh_top_height dimension in
		// pixels.
		topLayout.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.hh_top_height)));
	}

	public TextView getBackTextView() {
		return mBackTextView;
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public TextView getMoreTextView() {
		return mMoreTextView;
	}

	public LinearLayout getMoreLayout() {
		return mMoreLayout;
	}
}
