/*
 * Sizes the group-button grid from its adapter's count.
 */
package com.cx.launcher.game.ui;

import android.view.View;

/** 分组按钮有了：排成一行显示，没有时收起 */
class BindGroupButtonsTask implements Runnable {
	private final GameFolderActivity activity;

	BindGroupButtonsTask(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int count = activity.groupButtonGrid.getAdapter().getCount();
		// One column per button puts all buttons in one row; for example, 3 buttons give 3
		// columns. The minimum is 1 column when there are none.
		activity.groupButtonGrid.setNumColumns(Math.max(1, count));
		activity.groupButtonGrid.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
