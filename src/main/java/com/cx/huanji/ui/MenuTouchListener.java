/*
 * Dismisses the popup on touches outside it and consumes those touches.
 */
package com.cx.huanji.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/** 点在菜单弹窗外面时收起菜单（首页的更多菜单、媒体列表的菜单） */
class MenuTouchListener implements View.OnTouchListener {
	private final PopupWindow popup;
	private final View contentView;

	MenuTouchListener(MainActivity activity, View contentView) {
		this(activity.moreMenuWindow, contentView);
	}

	MenuTouchListener(MyMedioVideoActivity activity, View contentView) {
		this(activity.menuPopup, contentView);
	}

	MenuTouchListener(PopupWindow popup, View contentView) {
		this.popup = popup;
		this.contentView = contentView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// ACTION_OUTSIDE covers touches outside the window. A DOWN event also counts when its
		// coordinates fall outside the content view's 0..width and 0..height box, e.g. x = -4, or
		// y equal to the height.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN
				&& (x < 0 || y < 0 || x >= contentView.getWidth() || y >= contentView.getHeight()))) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
