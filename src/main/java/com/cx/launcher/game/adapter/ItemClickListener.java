/*
 * Callback receiving the GameItem tapped while the grid is editable.
 */
package com.cx.launcher.game.adapter;

import com.cx.base.model.GameItem;

/** 编辑状态下点了文件夹里的游戏：把它移出文件夹 */
public interface ItemClickListener {
	void onLauncherItemRemoved(GameItem item);
}
