/*
 * Keeps the context and list it is given. getCount treats a null list as empty, but getItem
 * indexes the list directly.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses write getView.
 *
 * @param <T> the item model
 */
public abstract class HHBaseAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mList;

	public HHBaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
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
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}
}
