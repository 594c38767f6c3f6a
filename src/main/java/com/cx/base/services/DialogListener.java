/*
 * Parses the update answer and caches it in updateCache for the dialog and the background
 * download, then either opens the dialog or stops the service.
 */
package com.cx.base.services;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Response;
import com.cx.tools.log.Logger;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** The update server's answer: kept in "updateCache"; a newer version opens the update dialog. */
class DialogListener implements Response.Listener<String> {
	private final CXUpdateDialogService service;

	DialogListener(CXUpdateDialogService service) {
		this.service = service;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject info = new JSONObject(response);
			int online = info.optInt("versionCode", 0);
			boolean forced = info.optBoolean("forced"), install = info.optBoolean("install");
			SharedPreferences.Editor cache = service.prefs.get("updateCache").edit();
			// Cached before the version check, so DownloadChecker and PreDownloadManager see the
			// newest URL even when no dialog opens.
			cache.putInt("onlineVersionCode", online).putString("updatatips", info.optString("tips"))
					.putString("updataDownUrl", info.optString("url")).putBoolean("isforced", forced)
					.putBoolean("isInstall", install).apply();
			if (online > ChannelUtil.getPackageVersionCode(service, service.getPackageName())) {
				Bundle bundle = new Bundle();
				bundle.putString("contentmsg", info.optString("tips"));
				bundle.putString("url", info.optString("url"));
				// e.g. forced true with install false gives 1; install without forced gives 0.
				bundle.putInt("updatetype", forced ? (install ? 2 : 1) : 0);
				service.openUpdateDialog(bundle);
				// Returns without stopSelf, leaving the stop to the service.
				return;
			}
		} catch (JSONException e) {
			Logger.error("DialogListener", "bad update answer ", e);
		}
		// Reached for an older or equal online version and for malformed JSON.
		service.stopSelf();
	}
}
