/*
 * Callback from snapToPage, given only when the page number differs.
 */
package com.cx.module.quest.widget;

/** ScrollLayout: The shown page changed. */
public interface OnPageChangedListener {
	void onPageChanged(int oldPage, int newPage);
}
