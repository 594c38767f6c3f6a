/*
 * Main-thread handler for QuestPicActivity's save dialog. PROGRESS rewrites the dialog text from
 * arg1 and arg2, and DONE dismisses the dialog and toasts the saved count with the download
 * folder.
 */
package com.cx.module.quest.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cx.module.launcher.util.ToastUtil;
import com.cx.module.quest.QuestStringRes;
import com.cx.tools.util.FileUtils;

/** Shows SaveImagesTask's progress ("%d/%d", arg1 of arg2) on QuestPic's dialog, and the end. */
class PicHandler extends Handler {
	/**
	 * For PROGRESS, arg1 and arg2 are the done and total counts; for DONE they are the saved and
	 * total counts. SaveImagesTask sends both.
	 */
	static final int PROGRESS = 1;
	static final int DONE = 2;
	private final QuestPicActivity activity;

	PicHandler(QuestPicActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PROGRESS) {
			activity.progressDialog.setMessage(String.format(activity.getString(QuestStringRes.quest_pic_save_progress), msg.arg1, msg.arg2));
		} else if (msg.what == DONE) {
			activity.progressDialog.dismiss();
			ToastUtil.show(activity, activity.getString(QuestStringRes.quest_pic_save_done, msg.arg1, FileUtils.getDownloadDir(activity)));
		}
	}
}
