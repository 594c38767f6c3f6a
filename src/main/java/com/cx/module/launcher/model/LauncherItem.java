/*
 * A plain, Serializable record for one app shown on an old phone's page.
 */
package com.cx.module.launcher.model;

import java.io.Serializable;

/** An app on an old phone's launcher page: its name, package, the received APK, and whether it is installed here. */
public class LauncherItem implements Serializable {
	public String title;
	public String packageName;
	/** The APK received from the old phone. */
	public String path;
	public boolean installed;
	/** Kept on the page (the user's own list). */
	public boolean selected = true;
}
