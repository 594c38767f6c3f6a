/*
 * Builds a GameGridDialog for the activity, sets the given GameDialog as its content view and
 * returns it; this method never calls show, so callers do.
 */
package com.cx.launcher.game.ui;

import android.app.Activity;

import com.cx.base.widgets.GameGridDialog;

public final class GameDialogFactory {
	/** 以 content 为内容的游戏推荐弹层 */
	public static GameGridDialog create(Activity activity, GameDialog content) {
		GameGridDialog dialog = new GameGridDialog(activity);
		dialog.setContentView(content);
		return dialog;
	}
}
