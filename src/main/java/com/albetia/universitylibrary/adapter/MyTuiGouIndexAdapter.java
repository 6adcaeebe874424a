/*
 * Shows recommended books grouped by category: each outer row holds a category name and a grid of
 * that category's books. The click listener handed to this adapter is passed unchanged to every
 * grid's adapter, so taps on single books go back to whoever built the outer list.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.RecommendedBookModel;

import java.util.List;

public class MyTuiGouIndexAdapter extends HHBaseAdapter<RecommendedBookModel> {
	/**
	 * Never called here; it is only forwarded to each nested grid adapter.
	 */
	private AdapterViewClickListener clickListener;

	public MyTuiGouIndexAdapter(Context context,
			List<RecommendedBookModel> list, AdapterViewClickListener clickListener) {
		super(context, list);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_tui_index,
					null);
			holder.typeTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_type);
			holder.gridView = HHViewHelper.getViewByID(convertView,
					R.id.most_tui_gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendedBookModel model = getList().get(position);
		holder.typeTextView.setText(model.getBook_class_name());
		// Builds a new grid adapter on every bind, even for a recycled row, so the grid always
		// shows the current category's child list. With many categories this means one adapter
		// allocation per row each time it scrolls into view.
		holder.gridView.setAdapter(new MyTuiGouIndexBookAdapter(getContext(), model.getChild_recommend_book_list(), clickListener));
		return convertView;
	}

	/**
	 * 每个分类的viewholder
	 */
	private class ViewHolder {
		TextView typeTextView;
		HHAtMostGridView gridView;
	}
}
