/*
 * Reacts to the end of a transfer. The finished broadcast resets the manager, updates the page and
 * signals the user with a beep and vibration. Any other action delivered here only toasts its
 * "message" extra.
 */
package com.cx.huanji.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;

/** 传输结束的广播：传完时响一声、振动并停下动画，取消按钮变为"完成"；出错时提示原因。 */
class TransportReceiver extends BroadcastReceiver {
	private final TransportActivity activity;

	TransportReceiver(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("huanji.broadcast.transport.finished".equals(intent.getAction())) {
			// Status goes back to 0 and transporting to false before the views change, so the
			// manager no longer reports a running transfer.
			activity.transportManager.setStatus(0);
			activity.transportManager.setTransporting(false);
			activity.stopTransportAnimation();
			activity.transportTaskTxt.setText(StringRes.transport_finished);
			activity.transCancelBtn.setText(StringRes.transport_done);
			activity.prepareBeep();
			activity.playBeep();
			activity.vibrateIfEnabled();
		} else {
			ToastUtil.show(activity, intent.getStringExtra("message"));
		}
	}
}
