/*
 * A row of the selection screen: a saved game entry, the archive path taken from it when the row
 * is made, and whether the user selected it.
 */
package com.cx.launcher.game.view;

import com.cx.module.launcher.model.AppInfo;

/** 选择页的一行：一份提取好的进度和它的存档 */
public class GameSelectItem {
	public final AppInfo appInfo;
	public final String filePath;
	public boolean selected;

	public GameSelectItem(AppInfo appInfo) {
		this.appInfo = appInfo;
		// The path is copied once, so a later change to appInfo.path does not move this row's
		// archive.
		this.filePath = appInfo.path;
	}
}
