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
		TransportActivity a = activity;
		if ("huanji.broadcast.transport.finished".equals(intent.getAction())) {
			a.transportManager.setStatus(0);
			a.transportManager.setTransporting(false);
			a.stopTransportAnimation();
			a.transportTaskTxt.setText(StringRes.transport_finished);
			a.transCancelBtn.setText(StringRes.transport_done);
			a.prepareBeep();
			a.playBeep();
			a.vibrateIfEnabled();
		} else {
			ToastUtil.show(a, intent.getStringExtra("message"));
		}
	}
}
