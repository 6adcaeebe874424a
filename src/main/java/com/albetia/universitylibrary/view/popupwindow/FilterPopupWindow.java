/*
 * Shows BookClassModel rows in a focusable popup and reports the tapped row's index. The
 * constructor builds the window once. show only fills the list and wires the click, so it must run
 * before the window is displayed. Calling it again swaps in a new adapter and listener.
 */
package com.albetia.universitylibrary.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.FilterTextViewAdapter;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.BookClassModel;

import java.util.List;

/**
 * 下拉选择列表：每行一个BookClassModel的名称，点击后回调所选下标并关闭
 */
public class FilterPopupWindow extends PopupWindow {

	/**
	 * Kept as a field because show sets its adapter and click listener after construction.
	 */
	private ListView listView;

	public FilterPopupWindow(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.popupwindow_filter, null);
		listView = HHViewHelper.getViewByID(view, R.id.lv_popwindow_filter);
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Fills the list; the caller shows the window afterwards.
	 */
	public void show(Context context, List<BookClassModel> list, final AdapterViewClickListener listener) {
		listView.setAdapter(new FilterTextViewAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.adapterViewClick(position, view);
			}
		});
	}
}
