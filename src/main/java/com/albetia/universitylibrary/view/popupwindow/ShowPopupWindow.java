/*
 * Builds a full-width popup that lists the strings of a string-array resource, one row each, with
 * a cancel button below. A row tap closes the window and passes the row's zero-based index to the
 * listener. Cancel closes it without any callback.
 */
package com.albetia.universitylibrary.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.OnItemClickListenerForPop;

/**
 * 底部弹出的选项列表：字符串数组的每一项一行，下面一个取消按钮
 */
public class ShowPopupWindow extends PopupWindow {

	public ShowPopupWindow(Context context, int arrayID, final OnItemClickListenerForPop listener) {
		super(context);
		View view = View.inflate(context, R.layout.popup_show_list, null);
		ListView listView = HHViewHelper.getViewByID(view, R.id.lv_popup_show);
		TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_popup_show_cancel);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));

		// Rows come straight from the resource, so the index handed to the listener is the
		// position in that array. For example, tapping the second row reports 1.
		String[] items = context.getResources().getStringArray(arrayID);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_filter_textview, R.id.textview, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.onItemClicked(position);
			}
		});
		// Cancel only dismisses, and the listener hears nothing, the same as a tap outside the
		// window.
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
