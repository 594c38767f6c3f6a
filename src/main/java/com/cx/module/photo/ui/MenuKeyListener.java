/*
 * Consumes the release of Menu or Back only while the popup is showing, and dismisses it. Every
 * other key, press or state returns false, so normal handling goes on.
 */
package com.cx.module.photo.ui;

import android.view.KeyEvent;
import android.view.View;

/** 菜单开着时按菜单键或返回键收起 */
public class MenuKeyListener implements View.OnKeyListener {
	private final PhotoMainActivity activity;

	MenuKeyListener(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_UP && activity.menuPopup.isShowing()) {
			activity.menuPopup.dismiss();
			return true;
		}
		return false;
	}
}
