/*
 * Prepares an upload off the UI thread. It reloads the device's contacts, SMS and call logs from
 * scratch, then, back on the UI thread, hides the prepare dialog and uploads pendingFiles to the
 * first sync device.
 */
package com.cx.launcher.cloud.ui;

import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.launcher.cloud.CloudClient;

import java.util.List;

/** 同步到云端（后台）：把本机的联系人、短信、通话记录重新导出成 XML，再交给上传 */
class PrepareUploadRunnable implements Runnable {
	private final CloudMainActivity activity;

	PrepareUploadRunnable(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Each store is cleared before load, so the data reflects the device as it is now and not
		// an earlier load.
		ContactStore.getInstance().clear();
		ContactStore.getInstance().load();
		SmsStore.getInstance().clear();
		SmsStore.getInstance().load();
		CallLogStore.getInstance().clear();
		CallLogStore.getInstance().load();
		// Dialog and upload calls go back to the UI thread; get(0) needs at least one sync device.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.hideUploadDialog();
				activity.uploadManager.upload((List) activity.pendingFiles,
						CloudClient.getInstance(activity).getSyncDevices().get(0), activity);
			}
		});
	}
}
