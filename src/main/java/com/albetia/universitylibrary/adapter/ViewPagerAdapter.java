/*
 * Shows a fixed list of already-built views as pager pages. instantiateItem attaches the view at a
 * position and returns it as its own key, destroyItem detaches it, and isViewFromObject matches
 * the two by identity.
 */
package com.albetia.universitylibrary.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mViewList;

	public ViewPagerAdapter(List<View> mViewList) {
		this.mViewList = mViewList;
	}

	@Override
	public int getCount() {
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// A view can have only one parent, so destroyItem must have removed it before the same
		// position is instantiated again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
