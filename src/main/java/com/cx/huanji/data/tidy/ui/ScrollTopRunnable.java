/*
 * Jumps the tidy list to its first row.
 */
package com.cx.huanji.data.tidy.ui;

public class ScrollTopRunnable implements Runnable {
	private final TidyShowActivity activity;

	ScrollTopRunnable(TidyShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tidyListView.setSelection(0);
	}
}
