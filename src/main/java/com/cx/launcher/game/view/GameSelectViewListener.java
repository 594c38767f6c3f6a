/*
 * Reports to its page how many rows the selection list has selected after each change.
 */
package com.cx.launcher.game.view;

/** 选择页的列表告诉页面选中了几个 */
public interface GameSelectViewListener {
	void onSelectionCountChanged(int count);
}
