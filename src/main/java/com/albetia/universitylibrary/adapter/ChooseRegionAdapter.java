/*
 * Shows one grid cell per ChooseRegionModel, inflated from item_choose_region and displaying its
 * region_name; a view holder stored in the tag means the TextView is looked up only once per
 * inflated cell.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.ChooseRegionModel;

import java.util.List;

/**
 * Grid of provinces, one cell per ChooseRegionModel showing its region_name.
 */
public class ChooseRegionAdapter extends HHBaseAdapter<ChooseRegionModel> {

	public ChooseRegionAdapter(Context context, List<ChooseRegionModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new cell: it is inflated, its TextView is looked up and
		// stored in the tag, and recycled cells later read the holder back from there.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_choose_region, null);
			holder.regionTextView = HHViewHelper.getViewByID(convertView, R.id.tv_choose_region);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position indexes getList() directly, so it must lie within the list.
		holder.regionTextView.setText(getList().get(position).getRegion_name());
		return convertView;
	}

	private class ViewHolder {
		TextView regionTextView;
	}
}
