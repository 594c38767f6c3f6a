/*
 * Decides whether the background update download may start, using the cached update-check answer,
 * the charger state and what is already on disk.
 */
package com.cx.base.check;

import android.content.Context;

import com.cx.base.download.PreDownloadManager;
import com.cx.base.util.PreferenceStore;
import com.cx.huanji.chackupdate.PowerAndNetConnectConnectionReceiver;
import com.cx.tools.util.ChannelUtil;

/** The background download runs while the phone charges and a newer version is known and not yet downloaded. */
public final class DownloadChecker {
	public static boolean canDownload(Context context) {
		PreferenceStore prefs = PreferenceStore.getInstance(context);
		String url = prefs.getString("updateCache", "updataDownUrl", "");
		// All four must hold: charging, a cached URL, an online version above the installed one
		// (e.g. 105 > 104), and no whole APK at updateFile yet.
		return PowerAndNetConnectConnectionReceiver.powerConnected && !url.isEmpty()
				&& prefs.getInt("updateCache", "onlineVersionCode", 0) > ChannelUtil.getVersionCode(context)
				&& !PreDownloadManager.updateFile(context, url).exists();
	}
}
