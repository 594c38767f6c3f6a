/*
 * Sends the user id, the phone number stored under "tel" in ServerConfig, and the device model as
 * one JSON POST on a background thread named upload-tel. Nothing is returned; only a JSON build
 * error is logged.
 */
package com.cx.huanji.upload;

import android.content.Context;
import android.os.Build;

import com.cx.base.config.ApiConfig;
import com.cx.base.config.ServerConfig;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 把用户留下的手机号（ServerConfig 的 "tel"）和本机型号报给服务器 */
public class UploadManager {
	private final Context context;

	public UploadManager(Context context) {
		this.context = context;
	}

	public void upload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// UserConfig is initialised only when no user id is present yet.
					if (UserConfig.userId == null)
						UserConfig.init(context);
					JSONObject body = new JSONObject().put("usr", UserConfig.userId)
							.put("tel", ServerConfig.getInstance(context).get("tel")).put("model", Build.MODEL);
					NetworkUtil.post(ApiConfig.url("user/tel"), body.toString());
				} catch (JSONException e) {
					Logger.error("UploadManager", "upload ", e);
				}
			}
		}, "upload-tel").start();
	}
}
