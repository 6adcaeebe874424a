/*
 * A centred horizontal row of round dots, each drawn with its own oval GradientDrawable. addChild
 * creates the dots, and setSelectPosition recolours all of them so that exactly one shows the
 * selected colour.
 */
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots: the selected one white, the others grey.
 */
public class HHSelectCircleView extends LinearLayout {

	private static final int COLOR_SELECTED = Color.WHITE;
	private static final int COLOR_NORMAL = 0x99888888;

	public HHSelectCircleView(Context context) {
		super(context);
		init();
	}

	public HHSelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HHSelectCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Adds count dots and selects the first.
	 */
	public void addChild(int count) {
		float density = getResources().getDisplayMetrics().density;
		// The dot is 8dp wide and the margin is 4dp, rounded to pixels. At density 2.0 that gives
		// 16px dots with 8px on each side.
		int size = (int) (8 * density + 0.5f);
		int margin = (int) (4 * density + 0.5f);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			// Each dot needs its own drawable, because setSelectPosition casts every child's
			// background to GradientDrawable to recolour it.
			dot.setBackground(drawable);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			addView(dot, lp);
		}
		// New dots are added after any existing ones, so call clear first to rebuild the row.
		setSelectPosition(0);
	}

	/**
	 * Removes all dots.
	 */
	public void clear() {
		removeAllViews();
	}

	public void setSelectPosition(int position) {
		int count = getChildCount();
		// With no dots there is nothing to colour, and this return also avoids a modulo by zero.
		if (count == 0) {
			return;
		}
		// Positions past the end wrap around; for example, position 5 with 3 dots selects dot 2.
		int selected = position % count;
		for (int i = 0; i < count; i++) {
			GradientDrawable drawable = (GradientDrawable) getChildAt(i).getBackground();
			drawable.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
