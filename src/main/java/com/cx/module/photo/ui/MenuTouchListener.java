/*
 * Dismisses the popup for a touch outside it, whether reported as ACTION_OUTSIDE or placed beyond
 * content's width or height. It consumes only that touch.
 */
package com.cx.module.photo.ui;

import android.view.MotionEvent;
import android.view.View;

/** 点在菜单外面时收起菜单 */
public class MenuTouchListener implements View.OnTouchListener {
	private final PhotoMainActivity activity;
	private final View content;

	MenuTouchListener(PhotoMainActivity activity, View content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getX() < 0 || event.getY() < 0
				|| event.getX() > content.getWidth() || event.getY() > content.getHeight()) {
			activity.menuPopup.dismiss();
			return true;
		}
		return false;
	}
}
