package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh. The pull header is the list's first header view (so item
 * positions count it); it has no height until the list is pulled down at its top. Pulling past
 * the header's height and letting go calls {@link #startRefresh()}, which shows the header and
 * calls the OnRefreshListener; the owner ends it with {@link #onRefreshComplete()}. Without a
 * listener the list does not pull.
 */
public class HHRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	/** Finger distance per pixel of header. */
	private static final float PULL_RATIO = 2f;

	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerText;
	private int headerHeight;

	private OnRefreshListener refreshListener;
	private int state = STATE_DONE;
	private int firstVisibleItem;
	private boolean tracking;
	private float startY;

	public HHRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public HHRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HHRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				getResources().getDisplayMetrics());
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		int progressSize = headerHeight / 2;
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
		headerText = new TextView(context);
		headerText.setTextColor(Color.GRAY);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setPadding(progressSize / 3, 0, 0, 0);
		headerContent.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		setState(STATE_DONE, 0);
	}

	/**
	 * Sets the listener called on a refresh; null turns the pull off.
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		if (listener == null) {
			tracking = false;
			setState(STATE_DONE, 0);
		}
	}

	/**
	 * Ends a refresh and hides the header.
	 */
	public void onRefreshComplete() {
		tracking = false;
		setState(STATE_DONE, 0);
	}

	/**
	 * The first visible item, as the owner's OnScrollListener sees it; the pull starts only at 0.
	 */
	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * Shows the refreshing header and calls the OnRefreshListener (what letting go of a long
	 * enough pull does). Nothing happens without a listener or while a refresh is running.
	 */
	public void startRefresh() {
		if (refreshListener == null || state == STATE_REFRESHING) {
			return;
		}
		setState(STATE_REFRESHING, headerHeight);
		refreshListener.onRefresh();
	}

	/**
	 * Whether a pull is in progress (the header is being dragged).
	 */
	protected boolean isPulling() {
		return state == STATE_PULL || state == STATE_RELEASE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener == null || state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				tracking = isAtTop();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking && isAtTop()) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
					if (pulled > 0) {
						setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL, Math.min(pulled, headerHeight * 2));
						return true;
					}
					if (isPulling()) {
						setState(STATE_DONE, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					sendCancel(ev);
					startRefresh();
					return true;
				}
				if (isPulling()) {
					setState(STATE_DONE, 0);
					sendCancel(ev);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Lets the ListView drop the press of a gesture that this view used up, so it clicks nothing.
	 */
	protected void sendCancel(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private boolean isAtTop() {
		if (firstVisibleItem != 0 || getFirstVisiblePosition() != 0) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
	}

	private void setState(int newState, int height) {
		state = newState;
		switch (newState) {
			case STATE_PULL:
				headerProgress.setVisibility(View.GONE);
				headerText.setText("Pull down to refresh");
				break;
			case STATE_RELEASE:
				headerProgress.setVisibility(View.GONE);
				headerText.setText("Release to refresh");
				break;
			case STATE_REFRESHING:
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText("Refreshing…");
				break;
			default:
				headerProgress.setVisibility(View.GONE);
				headerText.setText("Pull down to refresh");
				break;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerContent.setLayoutParams(lp);
		}
	}
}
