package com.albetia.hhbaseutils.manager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Default top bar of an activity: the back text finishes the activity.
 */
public class HHDefaultTopViewManager extends HHBaseTopViewManager {

	public HHDefaultTopViewManager(final Activity activity, LinearLayout topLayout) {
		super(activity, topLayout);
		getBackTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
