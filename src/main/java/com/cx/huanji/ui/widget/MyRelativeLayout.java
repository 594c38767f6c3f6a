/*
 * Main-screen container that, while the side menu is not closed, takes every touch from its
 * children and closes the menu when the finger lifts. setDragLayout must be called before any
 * touch arrives, because both handlers read dragLayout.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单的主界面：菜单未关闭时拦下触摸，点一下就关闭菜单
 */
public class MyRelativeLayout extends RelativeLayout {
	private DragLayout dragLayout;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (dragLayout.getStatus() != DragStatus.Close)
			return true;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragLayout.getStatus() != DragStatus.Close) {
			// Only ACTION_UP closes the menu, so pressing and moving do not close it before the
			// lift, yet every event is still consumed.
			if (event.getAction() == MotionEvent.ACTION_UP)
				dragLayout.close();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
