/*
 * Checks sign-in through CloudAccountManager: a user counts as signed in exactly when it returns
 * backup info.
 */
package com.cx.tools.user;

import android.content.Context;

import com.cx.launcher.cloud.CloudAccountManager;

/** Whether the user is signed in (the cloud backup account). */
public class UserChecker {
	private final Context context;

	public UserChecker(Context context) {
		// The application context is kept, so an activity passed in is not held.
		this.context = context.getApplicationContext();
	}

	public boolean isLoggedIn() {
		return CloudAccountManager.getInstance(context).getBackupInfo() != null;
	}
}
