/*
 * Serves two screens: the activity's class picks the adapter, and the file deleted is that
 * screen's selectedItem.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.DialogInterface;

/** The delete dialog of the picture and document screens: OK deletes the long-pressed file, cancel keeps it. */
class DeleteDialogListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	DeleteDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any activity that is not a ChooseImageActivity is cast to ChooseDocActivity, so only
		// these two screens may use this listener; cancel skips the delete, and both buttons
		// dismiss the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE)
			if (activity instanceof ChooseImageActivity)
				((ChooseImageActivity) activity).imageAdapter.deleteItem(activity, ((ChooseImageActivity) activity).selectedItem);
			else
				((ChooseDocActivity) activity).docAdapter.deleteItem(activity, ((ChooseDocActivity) activity).selectedItem);
		dialog.dismiss();
	}
}
