/*
 * Shows orders in three tabs of a ViewPager, each an OrderListFragment that gets the intent's
 * "type" and its own "mark" argument, while a PagerSlidingTabStrip draws the tab titles from a
 * string array chosen by that type. initValues registers a local receiver for "stateSu" and
 * "paySu" and then builds the pages; onDestroy unregisters the receiver. On either broadcast the
 * receiver calls refreshData on every fragment, so all tabs refresh together. addDataToView uses
 * the views found in initView, so those must be bound first.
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
import com.albetia.universitylibrary.frgment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 订单列表
 *
 */
public class OrderListActivity extends HHBaseActivity {
	private PagerSlidingTabStrip pstTabStrip;
	private ViewPager fragementViewPager;
	/**
	 * Holds only OrderListFragment instances, which changeOrder relies on when it casts each item.
	 */
	private List<Fragment> fragments; 
	/*动态注册广播*/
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
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("stateSu");
		mIntentFilter.addAction("paySu");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		// Registered here and released in onDestroy; the receiver reads fragments, so it must not
		// outlive this activity.
		manger.registerReceiver(reciver, mIntentFilter);
		addDataToView();
	}
	@Override
	public void initListeners() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manger.unregisterReceiver(reciver);
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		
	}
	
	
	//给页面添加数据
	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		// The default is 1 when no extra is given; any value other than 1 takes the else branch,
		// such as the 2 sent after a cart order.
		int type = getIntent().getIntExtra("type", 1);
		OrderListFragment fragement0=new OrderListFragment();
		OrderListFragment fragement1=new OrderListFragment();
		OrderListFragment fragement2=new OrderListFragment();
		Bundle bundle0=new Bundle();
		Bundle bundle1=new Bundle();
		Bundle bundle2=new Bundle();
		// The first tab's mark is "0" for both types; only the second and third tabs depend on
		// type.
		bundle0.putString("mark", "0");
		bundle0.putInt("type", type);
		bundle1.putInt("type", type);
		bundle2.putInt("type", type);
		
		String[] typeArray;
		if(type == 1){
			setPageTitle(R.string.center_shou);
			typeArray = getResources().getStringArray(R.array.order_sell);
			bundle1.putString("mark", "1");
			bundle2.putString("mark", "3");
		}else{
			setPageTitle(R.string.center_xia);
			typeArray = getResources().getStringArray(R.array.order_buy);
			bundle1.putString("mark", "2");
			bundle2.putString("mark", "4");
		}
		
		fragement0.setArguments(bundle0);
		fragement1.setArguments(bundle1);
		fragement2.setArguments(bundle2);
		fragments.add(fragement0);
		fragments.add(fragement1);
		fragments.add(fragement2);
		CommonPSTAdapter adapter=new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(),fragments,typeArray);
		// With a three-item array this keeps all three pages alive, so switching tabs doesn't
		// rebuild fragments.
		fragementViewPager.setOffscreenPageLimit(typeArray.length);//设置保留几个tab的缓存
		fragementViewPager.setAdapter(adapter);
		// Converts 10dp to pixels for the current screen, for example 20px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(), 2));
		// A zero underline height leaves only the 2dp indicator under the selected tab.
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.main_base_color);
		pstTabStrip.setShouldExpand(true);
	}
	
	/**接收广播集合类*/
	private class MyLocationBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "stateSu" carries a mark to forward; any other action, which here can only be
			// "paySu", sends "-1" to every tab.
			if (intent.getAction().equals("stateSu")) {
				String mark = intent.getStringExtra("mark");
				changeOrder(mark);
			}else{
				changeOrder("-1");
			}
		}
		
		//改变相关订单状态
		private void changeOrder(String mark){
			for (Fragment fregment : fragments) {
				OrderListFragment myFregment = (OrderListFragment) fregment;
				myFregment.refreshData(mark);
			}
		}
	}
}
