package com.albetia.hhbaseutils.ui;

import android.app.Application;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;

import java.util.Map;

/**
 * Application of an app built on the library: gives the accent colour of the top bars and the
 * texts and images of the load-state views.
 */
public abstract class HHApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HHUiTopManager.mTopViewInfo.backgroundColor = getAppAcentColor();
		HHLoadViewManager.setAppLoadViewInfo(getLoadViewInfo());
	}

	/**
	 * @return the accent colour (a colour value, not a resource id) of the top bars
	 */
	protected abstract int getAppAcentColor();

	/**
	 * @return the image and text of the state views, or null for the library defaults
	 */
	protected abstract Map<HHLoadState, HHLoadViewInfo> getLoadViewInfo();
}
