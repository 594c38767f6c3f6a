/*
 * Pager adapter over the activity's pageList. getItem casts each entry to a Fragment, and the
 * count is always the list's current size, so pageList must be filled before the pager asks for
 * pages.
 */
package com.cx.huanji.valuedeivce.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** 估价向导的三页 */
class StepPagerAdapter extends FragmentPagerAdapter {
	private final DeviceValueStepActivity activity;

	StepPagerAdapter(DeviceValueStepActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.pageList.get(position);
	}

	@Override
	public int getCount() {
		return activity.pageList.size();
	}
}
