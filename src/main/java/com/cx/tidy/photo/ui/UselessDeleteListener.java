/*
 * Deletes the selected poor-quality photos through the adapter when it exists. The base class then
 * lets the bottom button finish the screen.
 */
package com.cx.tidy.photo.ui;

public class UselessDeleteListener extends PhotoTidyListeners.Delete {
	private final CheckImgUselessActivity activity;

	UselessDeleteListener(CheckImgUselessActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void deleteSelected() {
		if (activity.adapter != null)
			activity.adapter.deleteSelected();
	}
}
