/*
 * Compares titles with a Collator for Locale.CHINA instead of by char code. String.valueOf turns a
 * null title into "null" rather than throwing.
 */
package com.cx.launcher.ui;

import com.cx.module.launcher.model.LauncherItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** The old phone's apps by name, in Chinese order. */
class SortComparator implements Comparator<LauncherItem> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	SortComparator(ScrollOldPhoneActivity activity) {
	}

	@Override
	public int compare(LauncherItem a, LauncherItem b) {
		return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
	}
}
