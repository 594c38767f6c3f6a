/*
 * Adds a tip row to the tidy page when a remotely set switch is on. Only one listener is held at a
 * time. showPrompt builds the row, hands it over and asks the page to scroll to the top.
 */
package com.cx.huanji.data.tidy;

import android.content.Context;

import com.cx.base.helper.ConfigHelper;
import com.cx.huanji.StringRes;

/** 整理页的下发提示：开关开着时加一行提示 */
public class TidyPromptManager {
	private static TidyPromptManager instance;
	private final Context context;
	private TidyEventListener listener;

	private TidyPromptManager(Context context) {
		this.context = context;
	}

	public static synchronized TidyPromptManager getInstance(Context context) {
		if (instance == null)
			instance = new TidyPromptManager(context.getApplicationContext());
		return instance;
	}

	/**
	 * Replaces any earlier listener and returns this, so it can be chained with showPrompt.
	 */
	public TidyPromptManager setListener(TidyEventListener listener) {
		this.listener = listener;
		return this;
	}

	public void removeListener(TidyEventListener listener) {
		// Clears only when the same listener is passed, so a page leaving late does not drop the
		// one that replaced it.
		if (this.listener == listener)
			this.listener = null;
	}

	/** 开关 key 开着时交出提示行 */
	public void showPrompt(String key) {
		if (listener != null && ConfigHelper.getSwitch(context, key)) {
			TidyItem item = new TidyItem();
			// Request code 45 makes adapters replace an earlier tip instead of adding a second
			// one. With showAction off, no action is shown for it.
			item.requestCode = 45;
			item.title = context.getString(StringRes.tidy_prompt);
			item.description = "";
			item.actionText = "";
			item.showAction = false;
			listener.onTidyItemUpdated(item);
			listener.scrollToTopDelayed();
		}
	}
}
