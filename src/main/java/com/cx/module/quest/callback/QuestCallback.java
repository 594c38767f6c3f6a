package com.cx.module.quest.callback;

/** What the device list's adapter asks of its screen. */
public interface QuestCallback {
	/** A group of groupType now holds count entries. */
	void onCountChanged(int groupType, int count);

	/** The list shows all the entries it has of groupType: reveal the next one. */
	void onPageRequest(int groupType);
}
