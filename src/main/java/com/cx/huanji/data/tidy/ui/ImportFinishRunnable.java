/*
 * Swaps the import list for the tidy list and starts a tidy pass over the imported data types.
 */
package com.cx.huanji.data.tidy.ui;

import android.view.View;

import java.util.List;

/** 导入完：换成整理列表，整理刚导入的各类 */
public class ImportFinishRunnable implements Runnable {
	private final TidyShowActivity activity;
	private final List types;

	ImportFinishRunnable(TidyShowActivity activity, List types) {
		this.activity = activity;
		this.types = types;
	}

	@Override
	public void run() {
		activity.importListView.setVisibility(View.GONE);
		activity.tidyListView.setVisibility(View.VISIBLE);
		// The adapter is attached only now, so rows the pass posts land in a list that is already
		// visible.
		activity.tidyListView.setAdapter(activity.mTidyAdapter);
		activity.mTidyManager.tidyTypes(types);
	}
}
