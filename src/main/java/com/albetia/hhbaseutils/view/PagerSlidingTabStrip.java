/*
 * Draws a scrollable row of text tabs for a ViewPager, with an indicator line that slides between
 * tabs as the pager scrolls. setViewPager registers the page listener and builds the tabs from the
 * adapter's titles. onPageScrolled stores the current page and offset, which onDraw uses to place
 * the indicator, and scrolls the strip to keep that tab in view. onPageSelected stores the
 * selected page, which updateTabStyles uses for text colour. Style setters update the fields and
 * then redraw or restyle the tabs. setViewPager must run before any tab or indicator appears.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page with the adapter's page title. The current tab has
 * the selected text colour and an indicator line under it that follows the pager's scrolling; a
 * thin underline spans the whole strip. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; it holds one TextView per page in page order.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();

	private ViewPager pager;
	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset are the left page and the fraction scrolled toward
	 * the next one; they place the indicator. selectedPosition only decides text colour.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabPadding;
	private int textSize = 15;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Guards against pager pages that have no tab.
			if (position < tabsContainer.getChildCount()) {
				// Converts the fraction into pixels of the current tab's width; for example, 0.5
				// of a 200px tab gives 100.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			// Forces onDraw to run again so the indicator follows the swipe.
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once scrolling stops, the strip snaps to the tab of the page now showing, without
			// any offset.
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The container is stretched to the strip's width when the tabs are narrower, which is
		// what gives expanded tabs their share.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and this call turns that off so the lines are
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// The sizes are converted from dp to pixels: 3dp indicator, 1dp underline and 16dp side
		// padding.
		indicatorHeight = (int) (3 * density + 0.5f);
		underlineHeight = (int) (1 * density + 0.5f);
		tabPadding = (int) (16 * density + 0.5f);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Builds one tab per page of the pager's adapter and follows the pager from now on.
	 */
	public void setViewPager(ViewPager pager) {
		// Detaches the previous pager so it no longer moves this strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0;
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The tab count is read once here, so later adapter changes show only after setViewPager
		// is called again.
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab.
			addTab(i, title == null ? "" : title);
		}
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Adding at the position index keeps each tab's child index equal to its page number.
		tabsContainer.addView(tab, position, tabLayoutParams());
	}

	private LinearLayout.LayoutParams tabLayoutParams() {
		// Expanded tabs take width 0 and weight 1, so they split the width equally.
		return shouldExpand ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Layout params are applied again so that a shouldExpand change reaches tabs that
			// already exist.
			tab.setLayoutParams(tabLayoutParams());
			tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
			// The text size is in sp, so it follows the user's font scale.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// The target tab is placed a third of the way in from the left. For example, with a 900px
		// strip, a tab at 400 and offset 0 the strip scrolls to 100. The first tab at offset 0
		// keeps scroll 0.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 3;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(underlineColor);
		// The underline spans the full container width along the bottom edge.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// The index is clamped so that a page index past the last tab still draws under the last
		// one.
		View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// The indicator's edges are interpolated between the two tabs. For example, offset
			// 0.25 from a left edge of 0 toward 200 gives 50.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	/**
	 * true: the tabs share the strip's width equally; false: each is as wide as its title.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		// Tab widths change, so a new layout pass is needed as well as a restyle.
		requestLayout();
	}

	public void setIndicatorColorResource(int resId) {
		// Resolves the resource ID to a colour value.
		indicatorColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	/**
	 * Height of the indicator line in pixels.
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		underlineColor = ContextCompat.getColor(getContext(), resId);
		invalidate();
	}

	/**
	 * Height of the underline in pixels; 0 hides it.
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setTextColorResource(int resId) {
		textColor = ContextCompat.getColor(getContext(), resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		selectedTextColor = ContextCompat.getColor(getContext(), resId);
		updateTabStyles();
	}
}
