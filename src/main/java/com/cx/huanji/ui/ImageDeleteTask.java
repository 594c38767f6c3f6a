/*
 * Runnable that deletes the ticked pictures; whether the grid is on screen is passed to
 * deleteSelected to choose the scope.
 */
package com.cx.huanji.ui;

/** Deletes the ticked pictures (of the open album when the grid shows, else of all albums). */
class ImageDeleteTask implements Runnable {
	private final ChooseImageActivity activity;

	ImageDeleteTask(ChooseImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.imageAdapter.deleteSelected(activity.gridView.isShown());
	}
}
