/*
 * Callbacks for the side menu reaching open, reaching closed, and each drag step.
 */
package com.cx.huanji.ui.widget;

/**
 * 侧滑菜单的拖动监听
 */
public interface DragListener {
	void onOpen();

	void onClose();

	/** fraction: 0 关闭 ~ 1 打开 */
	void onDrag(float fraction);
}
