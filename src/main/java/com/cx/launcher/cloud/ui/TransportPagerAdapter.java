/*
 * Pager adapter for the transfer list, returning fragments from the given list by position, so
 * page order follows the order of that list.
 */
package com.cx.launcher.cloud.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** 传输列表的两页：0 上传，1 下载 */
class TransportPagerAdapter extends FragmentPagerAdapter {
	private final List fragments;

	TransportPagerAdapter(CloudTransportListActivity activity, FragmentManager manager, List fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count is read from the list each time, so the list must not change without
		// notifying the pager.
		return fragments.size();
	}
}
