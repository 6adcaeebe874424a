package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Default top bar of a fragment: the back text is hidden until the fragment shows it.
 */
public class HHFragDefaulTopManager extends HHBaseTopViewManager {

	public HHFragDefaulTopManager(Context context, LinearLayout topLayout) {
		super(context, topLayout);
		getBackTextView().setVisibility(View.GONE);
	}
}
