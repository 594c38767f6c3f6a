/*
 * Single callback giving the previous and the current page after a page turn.
 */
package com.cx.launcher.cloud.view;

/** GridPagerView 翻页 */
public interface PageChangeListener {
	void onPageChanged(int prePage, int curPage);
}
