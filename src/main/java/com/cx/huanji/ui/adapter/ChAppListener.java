/*
 * Base class with empty methods, so each screen overrides only the events it handles. Adapters
 * such as ChAppAdapter and ChooseAppAdapter call onSelectCountChanged with the ticked and total
 * counts.
 */
package com.cx.huanji.ui.adapter;

import android.view.View;

/**
 * What a list adapter reports to its screen: loading started and finished, the selection count,
 * a row tapped or long-pressed. A screen overrides only what it shows.
 */
public abstract class ChAppListener {
	/** The screen asks its adapter to load again. */
	public void refresh() {
	}

	/** The screen shows that loading runs. */
	public void onLoadStarted() {
	}

	public void onLoadFinished() {
	}

	public void onSelectCountChanged(int selectedCount, int totalCount) {
	}

	public void onItemClick(View view) {
	}

	public void onItemLongClick(View view) {
	}
}
