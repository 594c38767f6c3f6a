/*
 * Runs the merge of activity.contacts off the UI thread and reports the outcome to the handler.
 */
package com.cx.huanji.ui;

import com.cx.huanji.localcontacts.model.CoalitionInfo;
import com.cx.huanji.tel.manager.ContactManager;
import com.cx.tools.log.Logger;

/** 把归并结果写回第一个联系人，删掉组里其余的联系人 */
final class SubmitRunnable implements Runnable {
	private final CoalitionContactsActivity activity;

	SubmitRunnable(CoalitionContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ContactManager manager = ContactManager.getInstance();
		try {
			// Entry 0 is kept and saved first, and entries from index 1 on are deleted by id, so
			// the list has to hold the surviving contact at index 0.
			manager.save(((CoalitionInfo) activity.contacts.get(0)).contact);
			for (int i = 1; i < activity.contacts.size(); i++) {
				manager.delete(((CoalitionInfo) activity.contacts.get(i)).contact.id);
			}
			activity.handler.sendEmptyMessage(CoalitionHandler.MSG_DONE);
		} catch (Exception e) {
			Logger.error("SubmitRunnable", "merge failed", e);
			activity.handler.sendEmptyMessage(CoalitionHandler.MSG_FAILED);
		}
	}
}
