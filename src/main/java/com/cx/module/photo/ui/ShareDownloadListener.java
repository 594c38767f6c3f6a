/*
 * Acts on the preview's current photo. The download button creates the public Downloads directory
 * if needed, calls copyFile into it and toasts the result. Any other button passes the path to
 * DeleteClickListener.share.
 */
package com.cx.module.photo.ui;

import android.os.Environment;
import android.view.View;

import com.cx.module.photo.PhotoIds;

import java.io.File;

/** 别处的照片（类型 2）：分享，或下载（复制）到本机的下载目录 */
public class ShareDownloadListener implements View.OnClickListener {
	private final PhotoPreviewActivity activity;

	public ShareDownloadListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String path = activity.currentItem.getPath();
		if (v.getId() == PhotoIds.opt_down) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			String name = new File(path).getName();
			int dot = name.lastIndexOf('.');
			// Only the base name is sanitized. For example, "a b.jpg" splits at index 3 into "a b"
			// and ".jpg", while ".nomedia", with its dot at 0, is sanitized whole.
			String target = new File(dir, activity.sanitizeFileName(dot > 0 ? name.substring(0, dot) : name)
					+ (dot > 0 ? name.substring(dot) : "")).getPath();
			activity.toaster.show(activity.copyFile(path, target) ? "已下载到 " + target : "下载失败");
		} else {
			DeleteClickListener.share(activity, path);
		}
	}
}
