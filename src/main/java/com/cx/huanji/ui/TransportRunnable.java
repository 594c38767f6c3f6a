/*
 * Gathers the items to send into a fresh list and hands it to the manager. Only then does it set
 * waitingForResult, so the old phone refuses send requests until the list is in place.
 */
package com.cx.huanji.ui;

import java.util.ArrayList;
import java.util.List;

/** 旧手机在后台备好要发的文件（导出通讯录等），交给数据管理器，之后才能点手机开始。 */
class TransportRunnable implements Runnable {
	private final TransportActivity activity;

	TransportRunnable(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List list = new ArrayList();
		activity.collectTransferData(list);
		activity.transportManager.setTransferList(list);
		activity.waitingForResult = true;
	}
}
