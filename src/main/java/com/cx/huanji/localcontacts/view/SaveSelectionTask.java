/*
 * Deletes from the phone's SMS store every thread and message in the saved selection, on whatever
 * thread runs it, and logs how many rows were removed.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.tel.data.SmsRepository;
import com.cx.tools.log.Logger;

/** 从短信库删掉 saveSelection 记下的会话和短信 */
final class SaveSelectionTask implements Runnable {
	private final GroupSMS activity;

	SaveSelectionTask(GroupSMS activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int deleted = SmsRepository.deleteSaved(activity.getContentResolver());
		Logger.info(activity.pageName, "deleted sms: " + deleted);
	}
}
