/*
 * Pager adapter that reads its pages and titles from the fragments and pageTitles lists of
 * OrdersActivity, so the pager shows whatever those lists hold.
 */
package com.cx.huanji.valuedeivce.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** 我的订单的页：在售、已售 */
class OrdersPagerAdapter extends FragmentPagerAdapter {
	private final OrdersActivity activity;

	OrdersPagerAdapter(OrdersActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position past the end of the title list gets no title instead of an index error.
		return position < activity.pageTitles.size() ? (CharSequence) activity.pageTitles.get(position) : null;
	}
}
