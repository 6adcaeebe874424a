/*
 * Adds horizontal row swipes to the pull-to-refresh list. setAdapter wraps the owner's adapter in
 * MenuAdapter, whose getView puts each row view into a SwipeMenuLayout bound to a menu freshly
 * built by the SwipeMenuCreator. A gesture goes through onDown, which picks the row and closes any
 * other open row, and then through shouldStartSwipe. After that, onTouchEvent drags the row and,
 * on release, snaps it open or closed. openRow tracks the row this view has opened and is cleared
 * when the adapter changes or that row is recycled.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * A pull-to-refresh list whose rows can carry a swipe menu. The SwipeMenuCreator fills each row's
 * menu; swiping a row to the left opens it, and a tap on a menu item (or
 * {@link #clickMenuItem(int, int)}) reports the row's data index and the item's index to the
 * OnMenuItemClickListener. The menu closes afterwards unless the listener returns true.
 */
public class SwipeRefreshListView extends HHRefreshListView {

	public interface OnMenuItemClickListener {
		/**
		 * Returning true keeps the row open after the item's action; returning false lets it
		 * close.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;

	/**
	 * Minimum travel in pixels, taken from the platform, before a move counts as a swipe rather
	 * than a tap.
	 */
	private int touchSlop;
	private SwipeMenuLayout touchRow;
	/**
	 * The row this view has left open, or null; onDown closes it when another row is touched, so
	 * at most one row is tracked.
	 */
	private SwipeMenuLayout openRow;
	private float downX, downY;
	/**
	 * The touched row's offset at the down event, so dragging an already open row starts from
	 * minus the menu width rather than from 0.
	 */
	private int downOffset;
	private boolean swiping;

	public SwipeRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		if (getAdapter() != null) {
			// Runs getView again for the visible rows so that they pick up menus from the new
			// creator.
			invalidateViews();
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The open row belongs to the old adapter's views, so it is forgotten; null is passed
		// through unwrapped so the list can be cleared.
		openRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Clicks item index of the menu of the row at position (a data index), as a tap on the
	 * item does. Returns false when that row has no such menu item.
	 */
	public boolean clickMenuItem(int position, int index) {
		SwipeMenu menu = null;
		// A visible row with that position is preferred; an off-screen row has no SwipeMenuLayout,
		// so its menu is built fresh from the creator.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getPosition() == position
					&& ((SwipeMenuLayout) child).hasMenu()) {
				menu = ((SwipeMenuLayout) child).getMenu();
			}
		}
		if (menu == null) {
			menu = createMenu(position);
		}
		if (menu == null || index < 0 || index >= menu.getMenuItems().size()) {
			return false;
		}
		onMenuItemClick(position, menu, index);
		return true;
	}

	void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Without a listener keepOpen is false, so a click always closes the open row.
		boolean keepOpen = menuItemClickListener != null
				&& menuItemClickListener.onMenuItemClick(position, menu, index);
		// This closes whichever row is open, which need not be the row at position when the call
		// comes from clickMenuItem.
		if (!keepOpen && openRow != null) {
			openRow.close();
			openRow = null;
		}
	}

	/**
	 * The menu for the row at position, or null when it has none.
	 */
	private SwipeMenu createMenu(int position) {
		if (menuCreator == null) {
			return null;
		}
		SwipeMenu menu = new SwipeMenu(getContext());
		// A creator that returns true but adds no items still yields null, so the row is treated
		// as having no menu.
		if (!menuCreator.create(menu, position) || menu.getMenuItems().isEmpty()) {
			return null;
		}
		return menu;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// onDown runs in both methods, because a down may reach either one depending on
				// whether a child consumes it; calling it twice for the same down gives the same
				// touchRow and downOffset.
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!swiping && shouldStartSwipe(ev)) {
					// Returning true takes the gesture away from the row's children, and the
					// remaining events arrive in onTouchEvent.
					swiping = true;
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!swiping && shouldStartSwipe(ev)) {
					swiping = true;
					// Cancels the ListView's pending press so the swipe does not also act as a tap
					// on the row.
					sendCancel(ev);
				}
				if (swiping) {
					// Example: for an open 160-wide menu, downOffset is -160; a finger moving from
					// x=300 to x=380 gives -160 + 80 = -80, half open.
					touchRow.setOffset(downOffset + (int) (ev.getX() - downX));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// The row snaps open only when it has been dragged past half the menu width:
					// with a 160 menu, -81 opens it and -80 closes it.
					if (-touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
						touchRow.open();
						openRow = touchRow;
					} else {
						touchRow.close();
						if (openRow == touchRow) {
							openRow = null;
						}
					}
					// Returning without calling super keeps the release of a swipe away from the
					// pull-to-refresh handling.
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		swiping = false;
		downX = ev.getX();
		downY = ev.getY();
		touchRow = null;
		// pointToPosition counts header views too; the pull header is not a SwipeMenuLayout, so
		// touchRow stays null there and no swipe can start.
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child instanceof SwipeMenuLayout) {
				touchRow = (SwipeMenuLayout) child;
			}
		}
		if (openRow != null && openRow != touchRow) {
			openRow.close();
			openRow = null;
		}
		downOffset = touchRow == null ? 0 : touchRow.getOffset();
	}

	private boolean shouldStartSwipe(MotionEvent ev) {
		// No swipe starts while a pull is in progress, so the two gestures never run together.
		if (touchRow == null || !touchRow.hasMenu() || isPulling()) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// With a slop of 16, a move of dx 20 and dy 10 starts a swipe, while dx 20 and dy 25 does
		// not.
		return dx > touchSlop && dx > dy;
	}

	/**
	 * Wraps every row of the owner's adapter in a SwipeMenuLayout carrying that row's menu.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			View contentConvert = null;
			// Only rows built by this adapter are reused; the inner view is handed back to the
			// wrapped adapter as its convertView, and the view type passes straight through, so
			// the inner view matches the wrapped adapter's type.
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				contentConvert = row.getContentView();
			} else {
				row = new SwipeMenuLayout(getContext(), SwipeRefreshListView.this);
			}
			row.setContentView(adapter.getView(position, contentConvert, row));
			// The creator is called on every getView, so a row's menu always matches its current
			// position.
			row.bind(position, createMenu(position));
			if (openRow == row) {
				// bind has just closed this recycled row, so it can no longer be tracked as open.
				openRow = null;
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its data-change notifications
			// reach the list directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
