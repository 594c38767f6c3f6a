/*
 * Reacts to the feedback conversation's sync result: success shows a thank-you toast and then
 * finishes the activity; failure only shows a toast, leaving the screen and its text in place for
 * another send.
 */
package com.cx.huanji.ui;

import com.cx.huanji.StringRes;
import com.umeng.fb.model.Conversation;

/** 反馈发出后：成功则道谢并关闭，失败则提示重试 */
final class FeedbackSyncListener implements Conversation.SyncListener {
	private final FeedBackActivity activity;

	FeedbackSyncListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSynced(boolean sent) {
		if (sent) {
			activity.showToast(StringRes.feedback_sent);
			activity.finish();
		} else {
			activity.showToast(StringRes.feedback_failed);
		}
	}
}
