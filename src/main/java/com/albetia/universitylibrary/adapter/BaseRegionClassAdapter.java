/*
 * Lists regions by name only, one text row each, reusing recycled rows through a ViewHolder stored
 * in the view's tag. Any BaseRegionClassImp works here, because getName is the only member the
 * adapter reads.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.BaseRegionClassImp;

import java.util.List;

public class BaseRegionClassAdapter extends HHBaseAdapter<BaseRegionClassImp> {

	public BaseRegionClassAdapter(Context context,
			List<BaseRegionClassImp> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(getContext(),
					R.layout.item_region_list, null);
			holder = new ViewHolder();
			holder.nameTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_region_name);
			// The holder is stored on the view, so a recycled row reuses its TextView reference
			// instead of looking it up again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseRegionClassImp model = getList().get(position);
		holder.nameTextView.setText(model.getName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
