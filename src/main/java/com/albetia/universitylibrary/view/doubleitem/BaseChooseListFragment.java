/*
 * Adds a row of up to four filter menu buttons above the paged list and passes their clicks to
 * subclass hooks. loadActivityInfo inflates the filter layout into the top layout from
 * getBaseTopLayout. It labels and shows one button for each entry of the string array resource
 * from getTable, then makes this fragment the click listener for all four. onClick creates the
 * shared ShowFilterPopupWindow on first use, before it dispatches, so the show methods rely on a
 * prior click or on setPopupWindow. Exceptions thrown by the click hooks are printed and do not
 * propagate.
 */
package com.albetia.universitylibrary.view.doubleitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.FilterCondition;
import com.albetia.universitylibrary.imp.OnItemChooseCilckListener;
import com.albetia.universitylibrary.view.popupwindow.ShowFilterPopupWindow;

import java.util.List;

/**
 * 翻页的筛选时使用
 * 
 * @param <T>
 */
public abstract class BaseChooseListFragment<T> extends
		HHBaseTwoListViewFragment<T> implements View.OnClickListener {
	private ShowFilterPopupWindow popupWindow;
	private LinearLayout oneLayout, twoLayout, threeLayout, fourLayout;// 点击菜单
	private TextView oneTextView, twoTextView, threeTextView, fourTextView;// 点击菜单

	@Override
	protected void loadActivityInfo() {
		View filterView = View.inflate(getPageContext(), R.layout.include_filter_popu, null);

		oneTextView = HHViewHelper.getViewByID(filterView, R.id.tv_filter_one);
		twoTextView = HHViewHelper.getViewByID(filterView, R.id.tv_filter_two);
		threeTextView = HHViewHelper.getViewByID(filterView, R.id.tv_filter_three);
		fourTextView = HHViewHelper.getViewByID(filterView, R.id.tv_filter_four);

		oneLayout = HHViewHelper.getViewByID(filterView, R.id.ll_filter_one);
		twoLayout = HHViewHelper.getViewByID(filterView, R.id.ll_filter_two);
		threeLayout = HHViewHelper.getViewByID(filterView, R.id.ll_filter_three);
		fourLayout = HHViewHelper.getViewByID(filterView, R.id.ll_filter_four);
		
		// Vertical orientation stacks the filter row beneath any content the top layout already
		// holds instead of placing it beside that content.
		getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
		getBaseTopLayout().addView(filterView);
		
		// The array must have at most four entries, one per menu slot, because a fifth would index
		// past menuItems. Slots without an entry keep the visibility declared in the layout.
		String tables[] = getPageContext().getResources().getStringArray(getTable());
		// 四个菜单按钮
		TextView menuItems[] = { oneTextView, twoTextView, threeTextView, fourTextView };
		// 四个菜单的父布局
		LinearLayout menuParent[] = { oneLayout, twoLayout, threeLayout, fourLayout };
		for (int i = 0; i < tables.length; i++) {
			TextView menuView = menuItems[i];
			LinearLayout parent = menuParent[i];
			menuView.setText(tables[i]);
			parent.setVisibility(View.VISIBLE);
		}
		// All four layouts get the listener, including slots left hidden by the loop.
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fourLayout.setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		// Keeps the super call, since HHBaseTwoListViewFragment.initListeners registers the list's
		// item, refresh and scroll listeners.
		super.initListeners();
	}

	@Override
	public void initValues() {
		super.initValues();
	}

	protected abstract int getTable();

	/**
	 * 设置指定位置菜单的文字
	 * 
	 * @param posi
	 * @param table
	 */
	protected void setTable(int posi, String table) {
		// Positions 0 to 3 map to the menu labels in order, and any other value is ignored; for
		// example, setTable(1, "X") relabels the second button.
		switch (posi) {
			case 0:
				oneTextView.setText(table);
				break;
			case 1:
				twoTextView.setText(table);
				break;
			case 2:
				threeTextView.setText(table);
				break;
			case 3:
				fourTextView.setText(table);
				break;
			default:
				break;
		}
	}

	public ShowFilterPopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(ShowFilterPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	protected void showFirstListView(List<? extends FilterCondition> list,
			OnItemChooseCilckListener itemClickListener, boolean isNeedSecond,
			boolean isNeedArrow) {
		// Needs popupWindow to be non-null, which onClick or setPopupWindow ensures. The popup is
		// filled first and then shown.
		popupWindow.showFirstListView(getPageContext(), list, itemClickListener,
				isNeedSecond, isNeedArrow);
		// Drops the popup directly below the top layout that holds the filter row, with no offset.
		popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);
	}

	protected void showSecondListView(List<? extends FilterCondition> list,
			OnItemChooseCilckListener itemClickListener) {
		// Only fills the popup's second list and does not show the popup itself.
		popupWindow.showSecondListView(getPageContext(), list, itemClickListener);
	}


	@Override
	public void onClick(View v) {
		// Created lazily on the first menu click and reused for every later click.
		if (popupWindow == null) {
			popupWindow = new ShowFilterPopupWindow(getPageContext());
		}
		switch (v.getId()) {
			case R.id.ll_filter_one:
				// Each hook is wrapped so a failure inside it is printed instead of escaping the
				// click callback.
				try {
					doFirstClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_filter_two:
				try {
					doSecondClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_filter_three:
				try {
					doThirdClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_filter_four:
				try {
					doForthClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 点击第一个菜单的时候
	 */
	protected abstract void doFirstClick();

	protected abstract void doSecondClick();

	protected abstract void doThirdClick();

	protected abstract void doForthClick();

	/**
	 * Neither this hook nor doWhenSearchClick is called in this class, but every concrete subclass
	 * must still implement both.
	 */
	protected abstract void doWhenPublishCilck();

	protected abstract void doWhenSearchClick();
}
