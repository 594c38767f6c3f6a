/*
 * A URL list whose change notices drive the browser's back button.
 */
package com.cx.module.launcher.ui.web;

import java.util.ArrayList;

/** 浏览过的网页地址，最后一个是当前页；增删后告诉监听者 */
public class HistoryStack extends ArrayList<String> {
	private PlanListener listener;

	public void setListener(PlanListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean add(String url) {
		// Only add(String) and remove(int) notify the listener. Other list changes, such as clear
		// or addAll, do not.
		super.add(url);
		changed();
		return true;
	}

	@Override
	public String remove(int index) {
		String url = super.remove(index);
		changed();
		return url;
	}

	private void changed() {
		// Until a listener is set, changes go unnoticed.
		if (listener != null)
			listener.updateBackButton();
	}
}
