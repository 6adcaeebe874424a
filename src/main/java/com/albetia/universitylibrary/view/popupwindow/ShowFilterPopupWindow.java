/*
 * Holds a two-level filter menu in one popup: a first list of FilterCondition rows and a second
 * list that stays hidden until the caller fills it. Each tap first marks its row as selected in
 * that list's adapter, then reports position, id and name to the given listener. The caller chains
 * the levels by calling showSecondListView from the first-level callback, and hintSecondListView
 * hides that level again. Rebuilding the first list always hides the second, so a stale second
 * level never stays on screen.
 */
package com.albetia.universitylibrary.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.FilterPopuAdapter;
import com.albetia.universitylibrary.imp.FilterCondition;
import com.albetia.universitylibrary.imp.OnItemChooseCilckListener;

import java.util.List;

/**
 * 筛选菜单下拉的一级、二级列表。一级列表需要二级列表时点击不关闭窗口，由调用者显示二级列表；
 * 二级列表（以及不需要二级列表的一级列表）点击后关闭窗口。
 */
public class ShowFilterPopupWindow extends PopupWindow {

	private ListView firstListView, secondListView;

	public ShowFilterPopupWindow(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.popup_show_filter, null);
		firstListView = HHViewHelper.getViewByID(view, R.id.lv_filter_first);
		secondListView = HHViewHelper.getViewByID(view, R.id.lv_filter_second);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
	}

	/**
	 * 显示一级列表
	 *
	 * @param isNeedSecond 点击后是否还要显示二级列表（是则不关闭窗口）
	 * @param isNeedArrow  每行是否带向右箭头
	 */
	public void showFirstListView(Context context, final List<? extends FilterCondition> list,
			final OnItemChooseCilckListener itemClickListener, final boolean isNeedSecond, boolean isNeedArrow) {
		// Hides any second level left from an earlier first-level tap, since the new first list
		// has no choice yet.
		secondListView.setVisibility(View.GONE);
		final FilterPopuAdapter adapter = new FilterPopuAdapter(context, list, isNeedArrow);
		firstListView.setAdapter(adapter);
		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				// When a second level follows, the window stays open so the caller can show it
				// from the callback. The selection highlight is updated before this either way.
				if (!isNeedSecond) {
					dismiss();
				}
				FilterCondition condition = list.get(position);
				itemClickListener.OnItemCilckListener(position, condition.getId(), condition.getName());
			}
		});
	}

	/**
	 * 显示二级列表
	 */
	public void showSecondListView(Context context, final List<? extends FilterCondition> list,
			final OnItemChooseCilckListener itemClickListener) {
		// Passes a 10dp size converted to pixels where the first level passes the arrow flag.
		final FilterPopuAdapter adapter = new FilterPopuAdapter(context, list, HHDensityUtils.dip2px(context, 10));
		secondListView.setAdapter(adapter);
		secondListView.setVisibility(View.VISIBLE);
		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				dismiss();
				FilterCondition condition = list.get(position);
				itemClickListener.OnItemCilckListener(position, condition.getId(), condition.getName());
			}
		});
	}

	/**
	 * 隐藏二级列表
	 */
	public void hintSecondListView() {
		secondListView.setVisibility(View.GONE);
	}
}
