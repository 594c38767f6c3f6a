/*
 * Builds a JSON heartbeat with the user id, package, version code, channel and current time, and
 * posts it on a new thread named heartbeat. The network call leaves the caller's thread because
 * Android forbids it on the main thread. The server's answer is ignored, so a failed heartbeat is
 * only logged by NetworkUtil.
 */
package com.cx.tools.service;

import android.content.Context;

import com.cx.base.config.ApiConfig;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the heartbeat that tells the statistics server this install is alive. */
public class ServiceHelper {
	private final Context context;

	public ServiceHelper(Context context) {
		this.context = context;
	}

	public void sendHeartbeat() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// UserConfig.init should have run first so that usr carries the install's id.
					JSONObject body = new JSONObject().put("usr", UserConfig.userId)
							.put("pkg", context.getPackageName()).put("ver", ChannelUtil.getVersionCode(context))
							.put("grp", ChannelUtil.getChannel(context)).put("time", System.currentTimeMillis());
					NetworkUtil.post(ApiConfig.url("stat/heartbeat"), body.toString());
				} catch (JSONException e) {
					Logger.error("ServiceHelper", "heartbeat ", e);
				}
			}
		}, "heartbeat").start();
	}
}
