package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/** Stand-in for a feedback conversation: sync POSTs the unsent user replies to the app's server (user/feedback). */
public class Conversation {
	public interface SyncListener {
		void onSynced(boolean sent);
	}

	private final ArrayList<String> unsent = new ArrayList<String>();

	public synchronized void addUserReply(String reply) {
		unsent.add(reply);
	}

	public void sync(final SyncListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean sent = true;
				synchronized (Conversation.this) {
					while (sent && !unsent.isEmpty()) {
						String body = JSONObject.quote(unsent.get(0));
						sent = NetworkUtil.post(ApiConfig.url("user/feedback"), "{\"content\":" + body + "}") != null;
						if (sent) {
							unsent.remove(0);
						}
					}
				}
				final boolean result = sent;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onSynced(result);
					}
				});
			}
		}, "feedback-sync").start();
	}
}
