/*
 * Hosts the user's appointments in three swipeable tabs, each a MyYuYueListFragment told its tab
 * by a "mark" argument of "0", "1" or "2". Tab titles come from the my_yuyue string array. A local
 * broadcast with action "stateSu" is heard from initValues until onDestroy, and its "mark" extra
 * is passed to every tab's refreshData, so a state change made elsewhere refreshes all three
 * lists.
 */
package com.albetia.universitylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.universitylibrary.adapter.CommonPSTAdapter;
import com.albetia.universitylibrary.frgment.MyYuYueListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyYuYueListActivity extends HHBaseActivity {
	private List<Fragment> fragments;
	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager manger;
	private MyLocationBroadcastReceiver reciver;
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_ad, null);
		pstTabStrip = HHViewHelper.getViewByID(view, R.id.pt_my_order);
		fragementViewPager = HHViewHelper.getViewByID(view, R.id.pt_vp_my_order);
		return view;
	}

	@Override
	public void initValues() {
		// The receiver is registered before addDataToView fills the fragments list that
		// changeOrder walks.
		mIntentFilter=new IntentFilter();
		mIntentFilter.addAction("stateSu");
		manger=LocalBroadcastManager.getInstance(getPageContext());
		reciver=new MyLocationBroadcastReceiver();
		manger.registerReceiver(reciver, mIntentFilter);
		setPageTitle(R.string.my_yuyue);
		addDataToView();
	}

	@Override
	public void initListeners() {
		
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
		
	}
	private class MyLocationBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//只处理预约状态变更的广播
			if(intent.getAction().equals("stateSu")){
				String mark=intent.getStringExtra("mark");
				// 刷新页面数据
				changeOrder(mark);
			}
		}

		/**
		 * The cast holds because addDataToView adds only MyYuYueListFragment instances. Every tab
		 * gets the same mark, and each fragment decides what to do with it.
		 */
		private void changeOrder(String mark) {
			for (Fragment fregment : fragments) {
				MyYuYueListFragment myFregment = (MyYuYueListFragment) fregment;
				myFregment.refreshData(mark);
			}
			
		}
		
	}

	/**
	 * 添加数据到视图
	 */
	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		// The number of titles sets the offscreen page limit, so the array is expected to hold one
		// title per fragment, three here.
		String[] typeArray = getResources().getStringArray(R.array.my_yuyue);
		MyYuYueListFragment fragement1 = new MyYuYueListFragment();
		MyYuYueListFragment fragement2 = new MyYuYueListFragment();
		MyYuYueListFragment fragement3 = new MyYuYueListFragment();
		// Each tab is told its mark through its arguments Bundle, which the fragment reads once it
		// is created.
		Bundle bundle1=new Bundle();
		bundle1.putString("mark", "0");
		Bundle bundle2=new Bundle();
		bundle2.putString("mark", "1");
		Bundle bundle3=new Bundle();
		bundle3.putString("mark", "2");
		fragement1.setArguments(bundle1);
		fragement2.setArguments(bundle2);
		fragement3.setArguments(bundle3);	
		fragments.add(fragement1);
		fragments.add(fragement2);
		fragments.add(fragement3);
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments,
				typeArray);
		// With a limit equal to the tab count, every page is kept alive, so the broadcast can
		// refresh tabs that are off screen.
		fragementViewPager.setOffscreenPageLimit(typeArray.length);
		fragementViewPager.setAdapter(adapter);
		// 10 dp is converted to pixels for the current screen density before being used as the gap
		// between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(), 2));
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.main_base_color);
		pstTabStrip.setShouldExpand(true);
		// 设置进来默认显示的item
		fragementViewPager.setCurrentItem(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration in initValues, so the receiver lives only as
		// long as this activity.
		manger.unregisterReceiver(reciver);
	}

}
