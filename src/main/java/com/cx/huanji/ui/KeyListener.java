package com.cx.huanji.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** While pictures are being deleted, back does not close the progress dialog. */
class KeyListener implements DialogInterface.OnKeyListener {
	private final ChooseImageActivity activity;

	KeyListener(ChooseImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && activity.isBusy;
	}
}
