/*
 * Confirms downloading over mobile data. It closes the dialog and starts a download for every book
 * in the list given at construction, each using the holder stored on the book itself.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

import com.cx.launcher.cloud.data.entity.CloudEbookItem;

import java.util.List;

/** 用移动数据下载电子书的提示：继续下载勾选的书 */
class ConfirmEbookDownloadListener implements View.OnClickListener {
	private final CloudEbookActivity activity;
	private final List books;

	ConfirmEbookDownloadListener(CloudEbookActivity activity, List books) {
		this.activity = activity;
		this.books = books;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		for (Object book : books)
			activity.startDownload(((CloudEbookItem) book).holder, (CloudEbookItem) book);
	}
}
