/*
 * Background task that has ContactManager load contact names, which DialPlateSyncTask later reads
 * through nameOf; the constructor's arguments are not kept.
 */
package com.cx.huanji.localcontacts.service;

import android.content.Context;
import android.os.AsyncTask;

import com.cx.huanji.tel.manager.ContactManager;

/** 拨号盘：读入本机联系人的号码和名字 */
final class DialPlateLoadTask extends AsyncTask<Void, Void, Void> {
	DialPlateLoadTask(DialPlateService service, Context context) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		ContactManager.getInstance().loadNames();
		return null;
	}
}
