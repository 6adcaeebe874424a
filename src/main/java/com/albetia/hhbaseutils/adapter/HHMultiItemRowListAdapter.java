/*
 * Wraps an inner ListAdapter so that each list row is a horizontal LinearLayout with one
 * equal-width FrameLayout cell per slot. The inner item at index row * itemsPerRow + slot fills
 * each cell. getView recycles whole rows and passes each cell's old child back to the inner
 * adapter for reuse. The observer registered in the constructor forwards the inner adapter's
 * change and invalidation events to this adapter's own observers.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows the items of an inner adapter several to a list row, with spacing between them. A tap on
 * an item reports the item's position in the inner adapter. Changes of the inner adapter are
 * passed on.
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {

	private Context mContext;
	private ListAdapter mAdapter;
	private int mItemsPerRow;
	private int mSpacing;
	private AdapterView.OnItemClickListener mListener;

	public HHMultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int spacing,
			AdapterView.OnItemClickListener listener) {
		this.mContext = context;
		this.mAdapter = adapter;
		// Values below one become one, which also keeps getCount from dividing by zero.
		this.mItemsPerRow = itemsPerRow < 1 ? 1 : itemsPerRow;
		this.mSpacing = spacing;
		this.mListener = listener;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				HHMultiItemRowListAdapter.super.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				HHMultiItemRowListAdapter.super.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		// This is ceiling division: 7 items at 3 per row gives (7 + 2) / 3 = 3 rows, the last
		// holding one item.
		return (mAdapter.getCount() + mItemsPerRow - 1) / mItemsPerRow;
	}

	@Override
	public Object getItem(int position) {
		// A row's item is the first inner item in it; at 3 per row, row 2 returns inner item 6.
		return mAdapter.getItem(position * mItemsPerRow);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		LinearLayout row;
		// A recycled row is reused only when it has the current cell count; otherwise a new row is
		// built.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mItemsPerRow) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// There is no bottom padding, so the gap between rows comes from each row's top
			// padding.
			row.setPadding(mSpacing, mSpacing, mSpacing, 0);
			for (int i = 0; i < mItemsPerRow; i++) {
				// Zero width with weight 1 shares the row width equally among the cells.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				if (i > 0) {
					params.leftMargin = mSpacing;
				}
				row.addView(new FrameLayout(mContext), params);
			}
		}
		for (int i = 0; i < mItemsPerRow; i++) {
			FrameLayout cell = (FrameLayout) row.getChildAt(i);
			final int index = position * mItemsPerRow + i;
			if (index < mAdapter.getCount()) {
				// The cell's current child goes back to the inner adapter as its convertView, and
				// the cell content is swapped only when a different view comes back.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View item = mAdapter.getView(index, old, cell);
				if (item != old) {
					cell.removeAllViews();
					cell.addView(item);
				}
				cell.setVisibility(View.VISIBLE);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The listener gets the list as the AdapterView when the parent is
							// one, the cell as the view, and the inner index and id rather than
							// the row position.
							mListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null, v, index,
									mAdapter.getItemId(index));
						}
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty cells' space, so the items of a short
				// last row line up with the rows above.
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
			}
		}
		return row;
	}
}
