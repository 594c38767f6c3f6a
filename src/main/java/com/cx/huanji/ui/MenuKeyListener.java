package com.cx.huanji.ui;

import android.view.KeyEvent;
import android.view.View;

/** 更多菜单打开时按菜单键收起 */
class MenuKeyListener implements View.OnKeyListener {
	private final MainActivity activity;

	MenuKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN
				&& activity.moreMenuWindow.isShowing()) {
			activity.moreMenuWindow.dismiss();
			return true;
		}
		return false;
	}
}
