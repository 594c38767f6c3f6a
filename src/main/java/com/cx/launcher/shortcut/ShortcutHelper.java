/*
 * Builds the legacy install-shortcut broadcast: an inner intent that opens a screen of this
 * package by class name with ACTION_SHORTCUT, wrapped with a label and the app icon. checkShortcut
 * reuses this for the game folder, so every call sends the request again.
 */
package com.cx.launcher.shortcut;

import android.content.Context;
import android.content.Intent;

import com.cx.huanji.R;
import com.cx.launcher.game.ui.GameFolderActivity;

/** Home-screen shortcuts to the launcher screens (ShortCutBaseActivity subclasses). */
public final class ShortcutHelper {
	/** The action a shortcut starts its screen with. */
	public static final String ACTION_SHORTCUT = "com.cx.huanji.action.SHORTCUT";
	/**
	 * This is the broadcast action home screens listen for to add a shortcut. Only home screens
	 * that handle it act on the request.
	 */
	static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** Asks the home screen to add a shortcut, named by nameRes with the app's icon, that opens target. */
	public static void addShortcut(Context context, Class<?> target, int nameRes) {
		Intent open = new Intent(ACTION_SHORTCUT).setClassName(context.getPackageName(), target.getName());
		Intent install = new Intent(ACTION_INSTALL);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameRes));
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		// Asks the home screen not to add a second copy when an identical shortcut already exists.
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(install);
	}

	/** Asks the home screen for the game folder's shortcut (the launcher keeps one: no duplicate). */
	public static void checkShortcut(Context context) {
		addShortcut(context, GameFolderActivity.class, R.string.game_folder_title);
	}
}
