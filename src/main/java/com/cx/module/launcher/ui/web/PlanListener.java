/*
 * Implemented by the browser page and called by HistoryStack after each add or remove.
 */
package com.cx.module.launcher.ui.web;

/** 浏览记录变了：按记录条数显示或隐藏返回按钮 */
public interface PlanListener {
	void updateBackButton();
}
