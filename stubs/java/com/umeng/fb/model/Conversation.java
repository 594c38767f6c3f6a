package com.umeng.fb.model;

import android.content.Context;
import android.os.Build;

import com.cx.base.config.ApiConfig;
import com.cx.tools.config.UserConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's feedback thread (stand-in): each reply is POSTed to the server's feedback; unsent ones wait for sync. */
public class Conversation {
	private final Context context;
	private final List<String> unsent = new ArrayList<String>();

	public Conversation(Context context) {
		this.context = context;
	}

	public void addUserReply(String content) {
		try {
			synchronized (unsent) {
				unsent.add(new JSONObject().put("usr", UserConfig.userId).put("model", Build.MODEL)
						.put("pkg", context.getPackageName()).put("content", content).toString());
			}
		} catch (Exception e) {
			return;
		}
		sync();
	}

	public void sync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (unsent) {
					while (!unsent.isEmpty() && NetworkUtil.post(ApiConfig.url("feedback"), unsent.get(0)) != null)
						unsent.remove(0);
				}
			}
		}, "feedback").start();
	}
}
