/*
 * Binds classroom models to square grid cells, each showing a free count and a room name. The
 * constructor works out one cell size from the screen width, and getView reuses inflated cells
 * through the holder kept in the view's tag, so view lookups run only on first inflation.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.ClassRoomListModel;

import java.util.List;

public class ClazzRoomAdapter extends HHBaseAdapter<ClassRoomListModel> {

	/**
	 * 实例化
	 * @param context
	 * @param list
	 */
	public ClazzRoomAdapter(Context context,List<ClassRoomListModel> list){
		super(context, list);
		// Cell side is a third of the screen width after 60dp is taken off, e.g. a 1080px screen
		// where 60dp is 180px gives (1080 - 180) / 3 = 300px square cells.
		int dev = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 60);
		int width = dev / 3;
		itemLayoutParams = new AbsListView.LayoutParams(width, width);
	}
	
	private AbsListView.LayoutParams itemLayoutParams;
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_classroom_list_new, null);
			
			holder.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_classroom_count);
			holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_classroom_anme);
			// The square params are set only on newly inflated cells; recycled cells already carry
			// the same shared object.
			convertView.setLayoutParams(itemLayoutParams);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassRoomListModel model = getList().get(position);
		holder.countTextView.setText(model.getFree_count());
		holder.nameTextView.setText(model.getClass_room_name());
		return convertView;
	}
	
	private class ViewHolder{
		TextView countTextView,nameTextView;
	}
	
}
