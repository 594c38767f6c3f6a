/*
 * Saves the queued contacts to the phone one by one on a background thread. Each step, the end, or
 * the first failure is reported to the import screen on the main thread.
 */
package com.cx.huanji.localcontacts.view;

import android.os.AsyncTask;

import com.cx.base.model.CloudDataType;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.tel.manager.ContactManager;
import com.cx.tools.log.Logger;

/** 把排队的联系人逐个写进本机，进度、完成和出错都回调给导入页 */
final class ImportTask extends AsyncTask<Void, Integer, Exception> {
	private static final int TYPE = CloudDataType.CONTACT.getValue();
	private final ContactImportDataLocalActivity activity;
	private final Object[] contacts;

	ImportTask(ContactImportDataLocalActivity activity) {
		this.activity = activity;
		// Takes a copy of the queue now, so later changes to contactList do not affect this run.
		this.contacts = ContactImportDataLocalActivity.contactList.toArray();
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			// Cancelling stops between contacts; those already saved stay saved.
			for (int i = 0; i < contacts.length && !isCancelled(); i++) {
				ContactManager.getInstance().save((CacheContactItem) contacts[i]);
				publishProgress(i + 1);
			}
			return null;
		} catch (Exception e) {
			Logger.error("ImportTask", "import failed", e);
			// Returning the exception ends the loop at the first failure and lets onPostExecute
			// report it as error code 1.
			return e;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.onImportProgress(TYPE, contacts.length, values[0]);
	}

	@Override
	protected void onPostExecute(Exception error) {
		if (error == null) {
			activity.onImportFinish(TYPE);
		} else {
			activity.onImportError(TYPE, 1, error.getMessage());
		}
	}
}
