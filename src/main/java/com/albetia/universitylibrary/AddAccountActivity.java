/*
 * Shows an account screen with two swipeable tabs. initValues reads the starting tab from the
 * "posi" extra, sets the title and calls addDataToView. That method creates two AddAccountFragment
 * instances whose "account_type" arguments are "2" and "1", passes them in that order with the
 * account_type string array to CommonPSTAdapter, and binds the tab strip to the pager. It
 * configures the views that initView stored, so initView has to have run before initValues.
 */
package com.albetia.universitylibrary;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.universitylibrary.adapter.CommonPSTAdapter;
import com.albetia.universitylibrary.frgment.AddAccountFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加账户页面
 * 
 */
public class AddAccountActivity extends HHBaseActivity {
	private ViewPager fragementViewPager;
	private PagerSlidingTabStrip pstTabStrip;
	private List<Fragment> fragments;
	private int position = 0;

	@Override
	public View initView() {
		View inflate = View
				.inflate(getPageContext(), R.layout.activity_my_ad, null);

		pstTabStrip = HHViewHelper.getViewByID(inflate,
				R.id.pt_my_order);
		fragementViewPager = HHViewHelper.getViewByID(inflate,
				R.id.pt_vp_my_order);
		return inflate;
	}

	@Override
	public void initValues() {
		// Defaults to 0, the first tab, when the extra is missing; it is applied only at the end
		// of addDataToView.
		position = getIntent().getIntExtra("posi", 0);
		setPageTitle(R.string.add_account);
		addDataToView();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	/**
	 * 加载fragment数据
	 */
	private void addDataToView() {
		fragments = new ArrayList<Fragment>();
		String[] typeArray = getResources().getStringArray(R.array.account_type);
		AddAccountFragment fragement1 = new AddAccountFragment();
		AddAccountFragment fragement2 = new AddAccountFragment();
		Bundle bundle1 = new Bundle();
		Bundle bundle2 = new Bundle();
		bundle1.putString("account_type", "2");
		bundle2.putString("account_type", "1");
		fragement1.setArguments(bundle1);
		fragement2.setArguments(bundle2);
		fragments.add(fragement1);
		fragments.add(fragement2);
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments,typeArray);

		// Keeps as many pages alive on each side as there are titles, so with two fragments and at
		// least one title, switching tabs does not recreate them.
		fragementViewPager.setOffscreenPageLimit(typeArray.length);
		fragementViewPager.setAdapter(adapter);
		// Converts 10 dp to pixels for the screen density, e.g. 20 px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		fragementViewPager.setPageMargin(pageMargin);
		pstTabStrip.setViewPager(fragementViewPager);
		pstTabStrip.setUnderlineColorResource(R.color.main_base_color);
		pstTabStrip.setIndicatorHeight(HHDensityUtils.dip2px(getPageContext(),
				2));
		// A zero underline height leaves only the 2 dp indicator under the selected tab.
		pstTabStrip.setUnderlineHeight(0);
		pstTabStrip.setIndicatorColorResource(R.color.main_base_color);
		pstTabStrip.setTextColorResource(R.color.gray_text);
		pstTabStrip.setSelectedTextColorResource(R.color.main_base_color);
		pstTabStrip.setShouldExpand(true);
		// Called after setAdapter so the pager has pages when the starting position is selected.
		fragementViewPager.setCurrentItem(position);
	}
}
