/*
 * Runs DeletedRecords.deleteAll on the activity's content resolver and logs the returned count
 * under the activity's page name, on whatever thread executes it.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.tel.manager.DeletedRecords;
import com.cx.tools.log.Logger;

/** 从通话记录删掉勾选了不导入的记录 */
final class DeleteRunnable implements Runnable {
	private final GroupContactsRecord activity;

	DeleteRunnable(GroupContactsRecord activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.info(activity.pageName, "deleted calls: " + DeletedRecords.deleteAll(activity.getContentResolver()));
	}
}
