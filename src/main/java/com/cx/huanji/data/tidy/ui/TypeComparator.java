/*
 * Sorts category values in plain ascending integer order.
 */
package com.cx.huanji.data.tidy.ui;

import java.util.Comparator;

/** 类别按数值排（联系人、短信、通话记录……） */
public class TypeComparator implements Comparator<Integer> {
	TypeComparator(TidyShowActivity activity) {
	}

	@Override
	public int compare(Integer a, Integer b) {
		return a.compareTo(b);
	}
}
