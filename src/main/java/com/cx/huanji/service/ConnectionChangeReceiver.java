/*
 * Broadcast receiver that reports current network availability to one optional listener.
 */
package com.cx.huanji.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cx.tools.net.NetworkUtil;

/** 收到广播时把网络是否连着告诉监听者 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	private Listener listener;

	public interface Listener {
		void onConnectionChanged(boolean connected);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state comes from NetworkUtil, not the intent, so any broadcast gets the same check;
		// with no listener set, it does nothing.
		if (listener != null)
			listener.onConnectionChanged(NetworkUtil.isNetworkAvailable(context));
	}
}
