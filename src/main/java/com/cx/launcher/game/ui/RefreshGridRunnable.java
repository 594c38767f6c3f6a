/*
 * Asks both folder grids to measure and lay out again so their heights follow their current row
 * counts.
 */
package com.cx.launcher.game.ui;

/** 格子的内容变了（装上、移出、进出编辑）之后，让两个格子按新的行数重新排版 */
class RefreshGridRunnable implements Runnable {
	private final GameFolderActivity activity;

	RefreshGridRunnable(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.localGamesGrid.requestLayout();
		activity.topGrid.requestLayout();
	}
}
