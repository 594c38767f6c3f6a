/*
 * Pager adapter that serves a fixed list of fragments by position.
 */
package com.cx.huanji.localcontacts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The old phone's data screen: one page per tab fragment. */
public class ContactsPagerAdapter extends FragmentPagerAdapter {
	private final List fragments;

	public ContactsPagerAdapter(FragmentManager manager, List fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Each element is cast to Fragment, so the list may hold only Fragment instances, and its
		// size sets the page count.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
