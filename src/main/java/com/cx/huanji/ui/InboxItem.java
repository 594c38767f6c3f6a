/*
 * Describes one inbox category by the file or folder it owns; load measures that path on a new
 * thread and posts the result to the main thread, where size and finished are written and the
 * activity is told twice, first to refresh the item and then to end the load.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.util.PathUtils;

import java.io.File;

/** 收件箱的一类数据：在后台量出它在 &lt;根目录&gt;/huanji/ 下的大小，量完回调界面 */
class InboxItem {
	final InboxActivity activity;
	final int id;
	final String title;
	final int icon;
	final int color;
	/** 这一类在 huanji 目录下的文件或目录名 */
	private final String fileName;
	long size;
	boolean finished;

	InboxItem(InboxActivity activity, int id, String title, int icon, int color, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.color = color;
	}

	/** 点开这一类的界面；这一类还没有界面时为 null */
	Intent createIntent() {
		return null;
	}

	final File file() {
		return new File(PathUtils.getRootPath(activity) + "/huanji/" + fileName);
	}

	/**
	 * finished is cleared and the activity told before the thread starts; size and finished are
	 * written only on the main thread. A second call starts another thread, and whichever posts
	 * last sets the size.
	 */
	void load() {
		finished = false;
		activity.refreshForLoad(this, false);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long measured = sizeOf(file());
				handler.post(new Runnable() {
					@Override
					public void run() {
						size = measured;
						finished = true;
						activity.refreshForItem(InboxItem.this);
						activity.refreshForLoad(InboxItem.this, true);
					}
				});
			}
		}).start();
	}

	static long sizeOf(File file) {
		// listFiles gives null for a plain file or a missing path, so its length is counted; a
		// folder with a 100-byte file and a subfolder holding 50 bytes gives 150.
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += sizeOf(child);
		return size;
	}

	@Override
	public String toString() {
		return title + ":" + size;
	}
}
