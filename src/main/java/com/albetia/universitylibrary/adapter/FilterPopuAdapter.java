/*
 * Shows filter conditions as single text rows, optionally with a right arrow or a uniform padding,
 * and colours the selected row. Each constructor sets only one of those two options and leaves the
 * other at its default of no arrow or no padding. setSelection only stores the index, so the list
 * must be refreshed before the new colour appears.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.FilterCondition;

import java.util.List;

public class FilterPopuAdapter extends HHBaseAdapter<FilterCondition> {
	/** 是否附带向右箭头 */
	private boolean is_need_arrow = false;
	/** 内边距 */
	private int pad = 0;
	/** 被选择的item下标 */
	private int selectPosi = -1;
	
	public FilterPopuAdapter(Context context,
			List<? extends FilterCondition> list,boolean is_need_arrow) {
		// The unchecked cast lets a list of any FilterCondition subtype be kept as the base type;
		// getView only reads getName from each item.
		super(context, (List<FilterCondition>) list);
		this.is_need_arrow = is_need_arrow;
	}
	public FilterPopuAdapter(Context context,
			List<? extends FilterCondition> list, int pad) {
		super(context, (List<FilterCondition>) list);
		this.pad = pad;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_filter_textview, null);
			holder.textView = HHViewHelper.getViewByID(convertView, R.id.textview);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (is_need_arrow) {
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
		}else {
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		FilterCondition filterCondition = getList().get(position);
		holder.textView.setText(filterCondition.getName());
		// Padding is applied only when positive, so a value of 0 leaves the layout's own padding.
		if (pad > 0) {
			holder.textView.setPadding(pad, pad, pad, pad);
		}
		// Both colours are set on every bind because a recycled row may have been the highlighted
		// one.
		if (selectPosi == position) {
			holder.textView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
		}else {
			holder.textView.setTextColor(getContext().getResources().getColor(R.color.black_text));
		}
		return convertView;
	}
	public void setSelection(int posi) {
		this.selectPosi = posi;
	}
	private class ViewHolder{
		TextView textView;
	}
}
