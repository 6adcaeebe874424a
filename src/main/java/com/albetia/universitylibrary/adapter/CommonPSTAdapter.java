/*
 * Turns two parallel collections passed in at construction into pager pages. The pager asks
 * getCount for the number of pages, then calls getItem and getPageTitle with the same position.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with titles for PagerSlidingTabStrip: page i is fragments[i] under titles[i].
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages. titles must hold at least as many entries as
		// fragments, because getPageTitle indexes the array directly with each position the pager
		// uses.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
