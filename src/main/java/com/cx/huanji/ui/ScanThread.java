/*
 * Reads the sizes of the media categories' file lists off the main thread and posts all three
 * counts in one message.
 */
package com.cx.huanji.ui;

import android.os.Message;

/** 数出三类媒体各有多少文件，交给 ScanHandler（消息 1：arg1 音乐，arg2 视频，obj 文档数） */
class ScanThread extends Thread {
	private final MyMedioActivity activity;

	ScanThread(MyMedioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int music = 0, video = 0, doc = 0;
		for (Category category : activity.categories) {
			// A kind with no category stays 0; if two categories are of the same kind, the later
			// one wins.
			if (category instanceof MusicCategory)
				music = category.files.size();
			else if (category instanceof VideoCategory)
				video = category.files.size();
			else if (category instanceof DocCategory)
				doc = category.files.size();
		}
		// obtain with four arguments fills arg1, arg2 and obj, and doc is autoboxed into obj.
		Message.obtain(activity.handler, 1, music, video, doc).sendToTarget();
	}
}
