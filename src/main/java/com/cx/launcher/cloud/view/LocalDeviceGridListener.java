/*
 * Extends page-turn callbacks with page-count updates, a deleted view to remove, and a state
 * change flag.
 */
package com.cx.launcher.cloud.view;

import android.view.View;

/** 选择本机设备的格子：翻页之外的页数、删除和状态的变化 */
public interface LocalDeviceGridListener extends PageChangeListener {
	void onPageCountUpdated(int currentPage, int totalPage);

	void onDeleteView(View deleteView);

	void onStateChanged(boolean reset);
}
