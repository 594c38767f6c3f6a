package com.cx.huanji.ui;

import android.content.DialogInterface;

/** The picture delete dialog: OK deletes the long-pressed picture, cancel keeps it. */
class DeleteDialogListener implements DialogInterface.OnClickListener {
	private final ChooseImageActivity activity;

	DeleteDialogListener(ChooseImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			activity.imageAdapter.deleteItem(activity, activity.selectedItem);
		dialog.dismiss();
	}
}
