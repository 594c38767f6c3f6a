/*
 * Sorts fully checked SMS groups first and breaks ties by type.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.localcontacts.util.SmsGroup;

import java.util.Comparator;

/** 短信分组排序：整组勾选的在前，其次按类型 */
final class SmsGroupComparator implements Comparator<SmsGroup> {
	SmsGroupComparator(GroupSMS activity) {
	}

	@Override
	public int compare(SmsGroup a, SmsGroup b) {
		if (a.isChecked != b.isChecked) {
			return a.isChecked ? -1 : 1;
		}
		// Ties go in ascending type order: type 0 comes before type 1, since 0 - 1 is negative.
		return a.type - b.type;
	}
}
