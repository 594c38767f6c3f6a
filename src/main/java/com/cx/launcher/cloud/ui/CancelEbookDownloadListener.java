/*
 * Closes the mobile-data ebook download prompt without downloading.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 用移动数据下载电子书的提示：取消 */
class CancelEbookDownloadListener implements View.OnClickListener {
	private final CloudEbookActivity activity;

	CancelEbookDownloadListener(CloudEbookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
