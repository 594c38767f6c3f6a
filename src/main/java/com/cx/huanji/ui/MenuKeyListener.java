/*
 * Consumes a menu key press while the popup is showing, and dismisses the popup.
 */
package com.cx.huanji.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/** 菜单弹窗打开时按菜单键收起（首页的更多菜单、媒体列表的菜单） */
class MenuKeyListener implements View.OnKeyListener {
	private final PopupWindow popup;

	MenuKeyListener(MainActivity activity) {
		this(activity.moreMenuWindow);
	}

	MenuKeyListener(MyMedioVideoActivity activity) {
		this(activity.menuPopup);
	}

	MenuKeyListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN half is handled, so one press closes the popup once; returning
		// false lets other keys and the key release pass on.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN
				&& popup.isShowing()) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
