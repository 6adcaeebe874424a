package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.graphics.Color;

/**
 * One button of a swipe menu: a title on a background, of a given width.
 */
public class SwipeMenuItem {

	private final Context context;
	private int backgroundResId;
	private int width;
	private String title;
	private int titleSize = 14;
	private int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/**
	 * The background: a colour or drawable resource.
	 */
	public void setBackground(int resId) {
		this.backgroundResId = resId;
	}

	public int getBackground() {
		return backgroundResId;
	}

	/**
	 * Width in pixels.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(int resId) {
		this.title = context.getString(resId);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Title size in sp.
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/**
	 * Title colour (a colour value, not a resource).
	 */
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
