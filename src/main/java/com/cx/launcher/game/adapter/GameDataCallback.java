package com.cx.launcher.game.adapter;

/** 本地游戏列表告诉添加游戏页的事 */
public interface GameDataCallback {
	/** 本地游戏都已加进文件夹（或本来就没有） */
	void onLocalAppsEmpty();

	/** packageName 的游戏加进了文件夹 */
	void onGameAdded(String packageName);
}
