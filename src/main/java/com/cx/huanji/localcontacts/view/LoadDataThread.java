/*
 * Runs the slow first pinyin lookup on its own thread, then sends message 1 to the screen's
 * handler when done.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.tel.PinyinHelper;

/** Loads the pinyin table off the main thread, then tells the screen. */
class LoadDataThread extends Thread {
	private final ContactsFristActivity activity;

	LoadDataThread(ContactsFristActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PinyinHelper.getInstance().load();
		activity.handler.sendEmptyMessage(1);
	}
}
