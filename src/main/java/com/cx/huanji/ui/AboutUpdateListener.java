/*
 * Receives the update check's status, stops the activity's spinner first, then shows one of three
 * messages.
 */
package com.cx.huanji.ui;

import com.cx.huanji.StringRes;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

/** 手动检查更新的结果：停下转圈，提示有新版本、已是最新或检查失败 */
final class AboutUpdateListener implements UmengUpdateListener {
	private final AboutActivity activity;

	AboutUpdateListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int status) {
		// Runs before any branch, so the animation stops whatever the status.
		activity.stopUpdateAnimation();
		if (status == UmengUpdateAgent.STATUS_UPDATE) {
			activity.showToast(StringRes.about_update_new);
		} else if (status == UmengUpdateAgent.STATUS_NO_UPDATE) {
			activity.showToast(StringRes.about_update_latest);
		} else {
			// Any status other than update or no update shows the failure message.
			activity.showToast(StringRes.about_update_failed);
		}
	}
}
