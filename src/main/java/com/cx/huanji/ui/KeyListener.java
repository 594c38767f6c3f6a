package com.cx.huanji.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/** While pictures or documents are being deleted, back does not close the progress dialog. */
class KeyListener implements DialogInterface.OnKeyListener {
	private final Activity activity;

	KeyListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True consumes back, on both key down and key up, so the dialog stays open while isBusy is
	 * set; when idle, or for any other key, false lets the dialog handle it.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && (activity instanceof ChooseImageActivity
				? ((ChooseImageActivity) activity).isBusy : ((ChooseDocActivity) activity).isBusy);
	}
}
