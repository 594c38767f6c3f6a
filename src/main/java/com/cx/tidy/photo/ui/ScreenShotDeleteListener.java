/*
 * Deletes the selected screenshots through the adapter when it exists. With no adapter nothing is
 * deleted, but the base class still runs.
 */
package com.cx.tidy.photo.ui;

public class ScreenShotDeleteListener extends PhotoTidyListeners.Delete {
	private final CheckImgScreenShotActivity activity;

	ScreenShotDeleteListener(CheckImgScreenShotActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void deleteSelected() {
		if (activity.adapter != null)
			activity.adapter.deleteSelected();
	}
}
