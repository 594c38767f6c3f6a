/*
 * Loads the ebook list for the current cloud device. It shows loading first, fetches the list
 * through dataManager off the UI thread, then hands the result to updateList.
 */
package com.cx.launcher.cloud.ui;

import android.os.AsyncTask;


import java.util.List;

/** 打开云端电子书：取这台设备的电子书列表（请求 24） */
class EbookLoadTask extends AsyncTask<String, Void, List> {
	private final CloudEbookActivity activity;

	EbookLoadTask(CloudEbookActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.initLoadingDialog(activity);
		activity.showLoading(false);
	}

	@Override
	protected List doInBackground(String... params) {
		return activity.dataManager.loadEbooks(activity.cloudDevice);
	}

	@Override
	protected void onPostExecute(List books) {
		// A null list shows the no-network text, because code -1 selects it, and updateList still
		// receives the null.
		if (books == null)
			com.cx.launcher.cloud.util.CloudCacheUtil.handleError(activity, -1);
		activity.updateList(books);
	}
}
