/*
 * Every message first hides the loading indicator. It then shows either the list or the error
 * layout, with a tip chosen from the message code.
 */
package com.cx.launcher.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.StringRes;

/** 热门页的消息：1 成功，2 出错，3 列表为空，4 没有网络，5 超时 */
class MessageHandler extends Handler {
	private final HottestActivity activity;

	MessageHandler(HottestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing())
			return;
		activity.hideLoading();
		// Success counts only with a non-empty list. A code 1 with null or empty items falls
		// through to the switch and shows the empty tip.
		if (msg.what == 1 && activity.items != null && !activity.items.isEmpty()) {
			activity.listAdapter.setItems(activity.items);
			activity.netErrorLayout.setVisibility(View.GONE);
			activity.groupListView.setVisibility(View.VISIBLE);
			return;
		}
		int tip;
		switch (msg.what) {
		case 4:
			tip = StringRes.net_error_tip;
			break;
		case 5:
			tip = StringRes.net_timeout_tip;
			break;
		case 1:
		case 3:
			tip = StringRes.hottest_empty;
			break;
		// Code 2 and any unknown code show the general error tip.
		default:
			tip = StringRes.hottest_error;
			break;
		}
		((TextView) activity.findViewById(IdRes.tv_tips)).setText(tip);
		activity.groupListView.setVisibility(View.GONE);
		activity.netErrorLayout.setVisibility(View.VISIBLE);
	}
}
