/*
 * Hosts the adapter's row view and a horizontal strip of menu buttons anchored to the right end of
 * a FrameLayout. For each getView, SwipeRefreshListView calls setContentView and then bind, and it
 * moves the row through setOffset, open and close while the user swipes. Button taps report the
 * bound position and menu back to the list view.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeRefreshListView: the adapter's view, with the row's menu just past its right
 * edge. A swipe shifts both to the left by the offset, showing the menu.
 */
class SwipeMenuLayout extends FrameLayout {

	private final SwipeRefreshListView listView;
	private final LinearLayout menuView;
	private View contentView;
	private SwipeMenu menu;
	private int position;
	private int offset;

	SwipeMenuLayout(Context context, SwipeRefreshListView listView) {
		super(context);
		this.listView = listView;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
	}

	View getContentView() {
		return contentView;
	}

	/**
	 * A recycled view is the same object and is already attached, so only its layout params are
	 * checked; a new view replaces the old child at full width with the height its own params
	 * asked for.
	 */
	void setContentView(View view) {
		if (view == contentView) {
			// The adapter may have given its recycled view list-style layout params again.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (!(lp instanceof FrameLayout.LayoutParams)) {
				view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
			}
			return;
		}
		if (contentView != null) {
			removeView(contentView);
		}
		// A view that still has a parent must be detached first, because addView throws for a
		// child that already belongs to another ViewGroup.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		contentView = view;
	}

	/**
	 * Shows the row at position (a data index) with its menu (null for none), closed.
	 */
	void bind(int position, SwipeMenu menu) {
		this.position = position;
		this.menu = menu;
		// The buttons are rebuilt on every bind, because a recycled row may still hold another
		// position's menu.
		menuView.removeAllViews();
		if (menu != null) {
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				menuView.addView(createItemView(menu.getMenuItem(i), i));
			}
		}
		setOffset(0);
	}

	private View createItemView(SwipeMenuItem item, final int index) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		if (item.getBackground() != 0) {
			view.setBackgroundResource(item.getBackground());
		}
		view.setText(item.getTitle());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		view.setTextColor(item.getTitleColor());
		view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position and menu are read from the fields when the tap happens, so a row
				// rebound to new data reports its current values.
				listView.onMenuItemClick(position, menu, index);
			}
		});
		return view;
	}

	int getPosition() {
		return position;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	boolean hasMenu() {
		return menu != null && !menu.getMenuItems().isEmpty();
	}

	int getMenuWidth() {
		int width = 0;
		if (menu != null) {
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
		}
		return width;
	}

	int getOffset() {
		return offset;
	}

	/**
	 * Shifts the row left by -offset pixels (0 closed, -menu width open).
	 */
	void setOffset(int offset) {
		int menuWidth = getMenuWidth();
		// The offset is clamped between minus the menu width and 0; with two 80-pixel items the
		// menu is 160 wide, so -200 becomes -160 and +30 becomes 0.
		this.offset = Math.max(-menuWidth, Math.min(0, offset));
		if (contentView != null) {
			contentView.setTranslationX(this.offset);
		}
		// At offset 0 the strip is shifted one menu width to the right, just past the row's right
		// edge, and it slides in with the content; at -160 its translation reaches 0 and it is
		// fully shown.
		menuView.setTranslationX(menuWidth + this.offset);
		menuView.setVisibility(this.offset < 0 ? View.VISIBLE : View.INVISIBLE);
	}

	boolean isOpen() {
		return offset < 0;
	}

	void open() {
		setOffset(-getMenuWidth());
	}

	void close() {
		setOffset(0);
	}
}
