/*
 * Reads an app's details from an addPlan link's query parameters and works out the state shown to
 * the page.
 */
package com.cx.module.launcher.ui.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;

/** 网页里 addPlan://download?pkg=&name=&url=&icon=&size= 链接说的一个应用 */
public class PlanItem {
	/**
	 * Indexed by DownloadTask.state, so 0 gives "waiting" and 4 gives "paused". A task's state
	 * must stay within 0–4.
	 */
	private static final String[] TASK_STATES = {"waiting", "downloading", "downloaded", "failed", "paused"};
	public final String packageName, name, downloadUrl, iconUrl;
	public final long size;

	public PlanItem(Uri link) {
		packageName = link.getQueryParameter("pkg");
		name = link.getQueryParameter("name");
		downloadUrl = link.getQueryParameter("url");
		iconUrl = link.getQueryParameter("icon");
		String size = link.getQueryParameter("size");
		// Only an all-digit size is parsed. "12" gives 12, while a missing value, "", "-5" or
		// "1.5" gives 0.
		this.size = size == null || !size.matches("\\d+") ? 0 : Long.parseLong(size);
	}

	/** 给网页看的应用状态：installed，下载任务的状态，或 none */
	public static String stateOf(Context context, String packageName) {
		try {
			// Installation is checked first, so an installed app reports "installed" even if a
			// download task for it still exists.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return "installed";
		} catch (PackageManager.NameNotFoundException e) {
			DownloadTask task = DownloadTaskManager.getInstance(context).getTask(packageName);
			return task == null ? "none" : TASK_STATES[task.state];
		}
	}
}
