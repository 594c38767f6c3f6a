/*
 * Fades the title bar avatar in step with the side menu drag.
 */
package com.cx.huanji.ui;

import com.cx.huanji.ui.widget.DragListener;

/** 侧滑菜单打开的过程中标题栏的头像渐隐，关上时复原 */
class DragStateListener implements DragListener {
	private final MainActivity activity;

	DragStateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onDrag(float fraction) {
		// Alpha is 1 - fraction: closed (0) gives 1, a quarter open gives 0.75, fully open gives
		// 0; onOpen and onClose leave it alone.
		activity.avatarView.setAlpha(1 - fraction);
	}
}
