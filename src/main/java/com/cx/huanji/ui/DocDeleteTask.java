/*
 * Runnable that deletes the ticked documents; whether the file list is on screen decides the scope
 * passed to deleteSelected.
 */
package com.cx.huanji.ui;

/** Deletes the ticked documents (of the open type when its files show, else of all types). */
class DocDeleteTask implements Runnable {
	private final ChooseDocActivity activity;

	DocDeleteTask(ChooseDocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.docAdapter.deleteSelected(activity.fileListView.isShown());
	}
}
