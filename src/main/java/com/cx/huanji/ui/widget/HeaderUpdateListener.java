/*
 * Supplies the pinned header view and refills it with the first visible group.
 */
package com.cx.huanji.ui.widget;

import android.view.View;

/** An adapter of ChAppDataExpandableListView that gives the group header pinned at its top. */
public interface HeaderUpdateListener {
	View getHeaderView();

	/** Shows the group at the top of the list in the pinned header. */
	void updateHeader(View headerView, int firstVisibleGroupPos);
}
