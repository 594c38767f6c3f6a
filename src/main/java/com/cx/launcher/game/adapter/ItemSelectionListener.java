/*
 * Single boolean callback; LocalGamesAdapter passes true on a long press.
 */
package com.cx.launcher.game.adapter;

/** 长按文件夹里的游戏：进入编辑状态（flag 为真） */
public interface ItemSelectionListener {
	void onScrollFlagChanged(boolean flag);
}
