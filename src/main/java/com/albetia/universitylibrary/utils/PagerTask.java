/*
 * Advances a ViewPager one page every three seconds on the main thread, using a Runnable that
 * reposts itself. startChange begins the chain and cancelTask ends it.
 */
package com.albetia.universitylibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

/**
 * 广告轮播:每隔一段时间把ViewPager翻到下一页,最后一页之后回到第一页
 */
public class PagerTask {

	/**
	 * 翻页间隔(毫秒)
	 */
	private static final long DELAY = 3000;
	private final int pageCount;
	private final ViewPager viewPager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable changeRunnable = new Runnable() {
		@Override
		public void run() {
			if (pageCount > 0) {
				// Wraps after the last page. For example, with 3 pages, page 2 goes to (2+1) % 3 =
				// 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount);
			}
			// Reposts even when pageCount is 0, so the chain keeps running until cancelTask.
			handler.postDelayed(this, DELAY);
		}
	};

	/**
	 * @param pageCount 页数
	 * @param viewPager
	 */
	public PagerTask(int pageCount, ViewPager viewPager) {
		this.pageCount = pageCount;
		this.viewPager = viewPager;
	}

	/**
	 * 开始轮播
	 */
	public void startChange() {
		// Removing first keeps repeated starts from running two chains at once.
		handler.removeCallbacks(changeRunnable);
		handler.postDelayed(changeRunnable, DELAY);
	}

	/**
	 * 停止轮播
	 */
	public void cancelTask() {
		handler.removeCallbacks(changeRunnable);
	}
}
