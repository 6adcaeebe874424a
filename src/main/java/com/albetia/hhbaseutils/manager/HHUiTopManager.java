package com.albetia.hhbaseutils.manager;

import android.graphics.Color;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;

/**
 * Holds the top bar manager of one page. The look of every default top bar comes from the shared
 * {@link #mTopViewInfo}, which the application sets before the first page opens.
 */
public class HHUiTopManager {

	/** Shared look of the default top bars. */
	public static HHTopViewInfo mTopViewInfo = new HHTopViewInfo();

	private HHTopViewManagerImp mManager;

	public HHUiTopManager(HHTopViewManagerImp manager) {
		this.mManager = manager;
	}

	/**
	 * @return the manager of the page's top bar (the default one: HHDefaultTopViewManager for
	 *         activities)
	 */
	public HHTopViewManagerImp getAvalibleManager() {
		return mManager;
	}

	/**
	 * Look of a default top bar.
	 */
	public static class HHTopViewInfo {
		/** title size in sp */
		public float titleSize = 18;
		/** colour of the title and of the texts of the bar */
		public int titleTextColor = Color.WHITE;
		/** drawable left of the back text, 0 for none */
		public int backLeftDrawable = R.drawable.base_back_w;
		/** background colour of the bar, 0 keeps the library colour (HHApplication sets the app accent colour) */
		public int backgroundColor = 0;
	}
}
