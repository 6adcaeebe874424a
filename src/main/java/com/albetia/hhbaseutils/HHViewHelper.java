package com.albetia.hhbaseutils;

import android.view.View;

/**
 * findViewById with the cast done here, so callers assign the result to the view type they expect.
 */
public class HHViewHelper {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewByID(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
