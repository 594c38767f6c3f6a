/*
 * Drives the drag gestures of DragLayout through ViewDragHelper. Any child can be captured.
 * Horizontal moves are held so the main view's left edge stays between 0 and dragRange, and each
 * position change is written back into dragOffset and reported through dispatchDragProgress. On
 * release, a fling opens or closes by its direction; a slow release decides by how far the offset
 * has gone.
 */
package com.cx.huanji.ui.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * 拖动主界面或左侧菜单：主界面的左边界限定在 0 ~ dragRange，松手时按速度和位置打开或关闭
 */
class DragHelperCallback extends ViewDragHelper.Callback {
	private final DragLayout layout;

	DragHelperCallback(DragLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return true;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// The bound is tested on where the main view would land, dragOffset plus dx. For example,
		// with dragRange 300, dragOffset 290 and dx 20, the sum 310 is over the range, so 300 is
		// returned.
		int mainLeft = layout.dragOffset + dx;
		if (mainLeft < 0)
			return 0;
		if (mainLeft > layout.dragRange)
			return layout.dragRange;
		return left;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return layout.leftWidth;
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		if (xvel > 0) {
			layout.open();
		} else if (xvel < 0) {
			layout.close();
		} else if (releasedChild == layout.mainLayout && layout.dragOffset > layout.dragRange * 0.3f) {
			layout.open();
		} else if (releasedChild == layout.leftLayout && layout.dragOffset > layout.dragRange * 0.7f) {
			layout.open();
		} else {
			layout.close();
		}
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		if (changedView == layout.mainLayout) {
			layout.dragOffset = left;
		} else {
			// 拖的是左侧菜单：菜单留在原位，主界面跟着移动
			layout.dragOffset = Math.max(0, Math.min(layout.dragRange, layout.dragOffset + dx));
			// Both views are laid out again on every move, which keeps the menu at x 0 and puts
			// the main view at dragOffset.
			layout.leftLayout.layout(0, 0, layout.leftWidth, layout.height);
			layout.mainLayout.layout(layout.dragOffset, 0, layout.dragOffset + layout.leftWidth, layout.height);
		}
		layout.dispatchDragProgress(layout.dragOffset);
	}
}
