/*
 * Draws a vertical timeline of a booking and its renewals, one XuYueModel per row. The entry whose
 * renew_id is "-1" shows its type and start time. Each renewal is prefixed with the desc_xuyue
 * text and shows its time range. The last row is highlighted as the current point, and every other
 * row draws a connecting line.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.XuYueModel;

import java.util.List;

public class YuYueDescAdapter extends HHBaseAdapter<XuYueModel> {

	public YuYueDescAdapter(Context context, List<XuYueModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_yuyue_desc, null);
			viewHolder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.iv_desc_name);
			viewHolder.timeTextView = HHViewHelper.getViewByID(convertView, R.id.iv_desc_time);
			viewHolder.pointImageView = HHViewHelper.getViewByID(convertView, R.id.iv_desc_point);
			viewHolder.line = HHViewHelper.getViewByID(convertView, R.id.v_desc_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		XuYueModel model = getList().get(position);
		// For example, a renewal with start "S" and end "E" shows "S~E", while the "-1" entry
		// shows only "S".
		if (model.getRenew_id().equals("-1")) {
			viewHolder.nameTextView.setText(model.getRenew_time_type_str());
			viewHolder.timeTextView.setText(model.getStart_time());
		} else {
			viewHolder.nameTextView.setText(new StringBuilder(
					getContext().getString(R.string.desc_xuyue)).append(model.getRenew_time_type_str()).toString());
			viewHolder.timeTextView.setText(model.getStart_time() + "~" + model.getEnd_time());
		}
		// The last position gets the highlighted point and the main colour, and its line is hidden
		// because no row follows it. Both branches set all three properties because rows are
		// recycled.
		if (position == getList().size() - 1) {
			viewHolder.pointImageView.setImageResource(R.drawable.yuyue_point_click);
			viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.pointImageView.setImageResource(R.drawable.yuyue_point);
			viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.gray_text));
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView pointImageView;
		TextView nameTextView;
		TextView timeTextView;
		View line;
	}

}
