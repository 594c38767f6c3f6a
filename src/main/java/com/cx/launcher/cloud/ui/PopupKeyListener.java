/*
 * Closes a popup menu on back or menu key. It wraps either the home account menu or any given
 * PopupWindow, and subclasses pass their own popup.
 */
package com.cx.launcher.cloud.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/** 弹出菜单（云备份首页的账号菜单）：按返回或菜单键收起 */
class PopupKeyListener implements View.OnKeyListener {
	private final PopupWindow popup;

	PopupKeyListener(CloudMainActivity activity) {
		this(activity.moreMenu);
	}

	PopupKeyListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Keys only count while the popup is showing; with it closed they pass through unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && popup.isShowing()) {
			popup.dismiss();
			// Returning true consumes the key, so the same back press does not also act on the
			// screen.
			return true;
		}
		return false;
	}
}
