/*
 * Closes a popup menu when a touch falls outside its content. It wraps either the home account
 * menu or any given PopupWindow, and subclasses pass their own popup.
 */
package com.cx.launcher.cloud.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/** 弹出菜单（云备份首页的账号菜单）：点在菜单外收起 */
class PopupTouchListener implements View.OnTouchListener {
	private final PopupWindow popup;
	private final View contentView;

	PopupTouchListener(CloudMainActivity activity, View contentView) {
		this(activity.moreMenu, contentView);
	}

	PopupTouchListener(PopupWindow popup, View contentView) {
		this.popup = popup;
		this.contentView = contentView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// Coordinates are taken relative to the touched view and checked against contentView's
		// size; e.g. y = -5, or x above the width, counts as outside and closes the popup.
		if (x < 0 || y < 0 || x > contentView.getWidth() || y > contentView.getHeight()) {
			popup.dismiss();
			return true;
		}
		// Touches inside return false so the menu items still get their clicks.
		return false;
	}
}
