/*
 * Renders a list of book classes as single text rows for a list-style view. Row views are reused
 * through a holder stored in the view's tag, so a recycled row skips both inflation and the view
 * lookup.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.BookClassModel;

import java.util.List;

/**
 * One text row per BookClassModel, showing its book_class_name.
 */
public class FilterTextViewAdapter extends HHBaseAdapter<BookClassModel> {

	public FilterTextViewAdapter(Context context, List<BookClassModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row exists. In that case the layout is inflated,
		// its TextView is cached in a new holder, and the holder is stored as the tag; otherwise
		// the holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_filter_textview, null);
			holder.textView = HHViewHelper.getViewByID(convertView, R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, for new and recycled rows alike, so a reused row never keeps the
		// previous item's text.
		holder.textView.setText(getList().get(position).getBook_class_name());
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}
