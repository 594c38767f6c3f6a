package com.cx.launcher.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cx.huanji.R;

/** Home-screen shortcuts to the launcher screens (ShortCutBaseActivity subclasses). */
public final class ShortcutHelper {
	/** The action a shortcut starts its screen with. */
	public static final String ACTION_SHORTCUT = "com.cx.huanji.action.SHORTCUT";
	static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** Asks the home screen to add a shortcut, named by nameRes with the app's icon, that opens target. */
	public static void addShortcut(Context context, Class<?> target, int nameRes) {
		addShortcut(context, target.getName(), nameRes);
	}

	/** The same, with the screen named by its class name. */
	static void addShortcut(Context context, String target, int nameRes) {
		Intent open = new Intent(ACTION_SHORTCUT).setClassName(context.getPackageName(), target);
		Intent install = new Intent(ACTION_INSTALL);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameRes));
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(install);
	}

	/** After game progress is received: adds the game folder's shortcut unless it was added before. */
	public static void checkShortcut(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("GameCut", false)) {
			addShortcut(context, "com.cx.launcher.game.ui.GameFolderActivity", R.string.game_folder_shortcut);
			prefs.edit().putBoolean("GameCut", true).apply();
		}
	}
}
