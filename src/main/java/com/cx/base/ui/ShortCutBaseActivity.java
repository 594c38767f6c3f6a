/*
 * Base activity that turns a shortcut launch into a fresh launch of the same screen.
 */
package com.cx.base.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cx.base.CXActivity;
import com.cx.launcher.shortcut.ShortcutHelper;

/**
 * Base of the screens that a home-screen shortcut opens (ShortcutHelper makes the shortcut). A
 * shortcut's launch (action ShortcutHelper.ACTION_SHORTCUT) is handed on as shortCutIntent: the same
 * screen started again in a task of its own, so that back leaves to the home screen; the launching
 * instance then only finishes, and its subclass does no setup.
 */
public abstract class ShortCutBaseActivity extends CXActivity {
	protected Intent shortCutIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must check shortCutIntent after super.onCreate and return when it is set,
		// because this instance is already finishing.
		if (ShortcutHelper.ACTION_SHORTCUT.equals(getIntent().getAction())) {
			// Clearing the action stops the relaunch from matching ACTION_SHORTCUT again, which
			// would loop. CLEAR_TASK together with NEW_TASK drops whatever the target task held.
			shortCutIntent = new Intent(getIntent()).setAction(null).setClass(this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(shortCutIntent);
			finish();
		}
	}
}
