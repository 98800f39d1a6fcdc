/*
 * Serves pages from a fixed list of fragments: page n is fragments.get(n) and the count is the
 * list size. FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is
 * asked only for pages not yet added.
 */
package com.privevel.mobile.hisports.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页各标签页的Fragment适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
