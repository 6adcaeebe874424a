package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list: a page is made by
 * {@link #instantiateItem(ViewGroup, int, Object)}, which adds its view to the container and
 * returns it.
 *
 * @param <T> the item model
 */
public abstract class HHPagerAdapter<T> extends PagerAdapter {

	private List<T> mList;
	private Context mContext;

	public HHPagerAdapter(List<T> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem(container, position, mList.get(position));
	}

	/**
	 * @return the page view, already added to the container
	 */
	public abstract Object instantiateItem(ViewGroup container, int position, T item);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
