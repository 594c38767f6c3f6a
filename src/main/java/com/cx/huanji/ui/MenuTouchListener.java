package com.cx.huanji.ui;

import android.view.MotionEvent;
import android.view.View;

/** 点在更多菜单外面时收起菜单 */
class MenuTouchListener implements View.OnTouchListener {
	private final MainActivity activity;
	private final View contentView;

	MenuTouchListener(MainActivity activity, View contentView) {
		this.activity = activity;
		this.contentView = contentView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN
				&& (x < 0 || y < 0 || x >= contentView.getWidth() || y >= contentView.getHeight()))) {
			activity.moreMenuWindow.dismiss();
			return true;
		}
		return false;
	}
}
