/*
 * Orders day groups by name in reverse string order, which puts the latest day first when the
 * names are zero-padded and year-first.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.localcontacts.util.GroupInfo;

import java.util.Comparator;

/** 日期组新的在前 */
final class GroupComparator implements Comparator<GroupInfo> {
	GroupComparator(GroupContactsRecord activity) {
	}

	@Override
	public int compare(GroupInfo a, GroupInfo b) {
		return b.name.compareTo(a.name);
	}
}
