/*
 * Sums the sizes off the main thread, then posts the hand-over to the activity's main handler, so
 * the static fields and the result are set on the UI thread.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.Intent;

import com.cx.base.model.TransferFileInfo;

import java.util.ArrayList;

/**
 * Confirm of the app-data page, on a worker thread: the settings and the ticked apps' APKs become
 * the shared choice (sharedSettings, sharedList), and the page returns their count and size.
 */
class ConfirmTask implements Runnable {
	private final ChAppDataActivity activity;

	ConfirmTask(ChAppDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ArrayList<TransferFileInfo> apps = activity.adapter.getSelectedItems();
		final ArrayList<String> keys = activity.adapter.getSelectedKeys();
		// The size is the ticked APKs plus every settings entry, and the settings count only if
		// any are ticked: APKs of 5 MB and 3 MB plus 1 MB of settings give 9 MB.
		long size = 0;
		for (TransferFileInfo app : apps)
			size += app.getSize();
		if (activity.settingTran.getSelectedCount() > 0) {
			ArrayList<TransferFileInfo> settings = activity.settingTran.getTransferFileInfos();
			if (settings != null)
				for (TransferFileInfo info : settings)
					size += info.getSize();
		}
		final long total = size;
		activity.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The statics are set before finish, so they still hold the choice once the page
				// is gone.
				ChAppDataActivity.sharedSettings = activity.settingTran;
				ChAppDataActivity.sharedList = apps;
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				// The count adds the ticked apps to the settings' own selected count, so 2 apps
				// and 3 settings give 5.
				Intent result = new Intent().putStringArrayListExtra("selected_key_strs", keys)
						.putExtra("selected_count", apps.size() + activity.settingTran.getSelectedCount())
						.putExtra("selected_size", total);
				activity.setResult(Activity.RESULT_OK, result);
				activity.finish();
			}
		});
	}
}
