/*
 * Counts and exports one telephony kind, then lets a tap select or deselect it as a whole.
 * loadTotals fills count and size and sets loader.ready last, and open and recommend check that
 * flag.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import com.cx.base.util.PathUtils;
import com.cx.huanji.StringRes;
import com.cx.huanji.tel.data.DataAccessor;
import com.cx.module.launcher.util.ToastUtil;

import java.io.File;

/**
 * Contacts, call log or SMS: its store reads the provider and exports {@code <root>/huanji/<file>}
 * on a worker thread (loader); the tile counts the entries, and its size is the exported file's.
 * There is no picker: a tap ticks or unticks the whole kind.
 */
abstract class TelDataItem extends ChItem {
	final Loader loader = new Loader();
	private final DataAccessor store;
	private final String fileName;
	private final int waitText;

	TelDataItem(ChooseInterfaceActivity activity, int itemId, int titleId, DataAccessor store, String fileName,
			int waitText) {
		super(activity, itemId, titleId);
		this.store = store;
		this.fileName = fileName;
		this.waitText = waitText;
		startLoading();
	}

	@Override
	void loadTotals() {
		store.load();
		count = store.getItemCount();
		// Size is read from the exported file only when there are entries, so 0 entries gives size
		// 0 even if an older file exists.
		size = count > 0 ? new File(PathUtils.getRootPath(activity) + "/huanji/" + fileName).length() : 0;
		// Set last, so a reader that sees ready also sees the new count and size.
		loader.ready = true;
	}

	@Override
	void open() {
		// Before loading ends, a tap only shows waitText; afterwards an empty kind shows
		// ch_kind_empty instead of toggling.
		if (!loader.isReady())
			ToastUtil.show(activity, waitText);
		else if (count > 0) {
			setSelected(!isSelected());
			activity.refreshItem(this);
		} else
			ToastUtil.show(activity, StringRes.ch_kind_empty);
	}

	@Override
	Intent pickerIntent() {
		return null;
	}

	@Override
	void readSelection(Intent data) {
	}

	/**
	 * refresh only clears the selection.
	 */
	@Override
	public void refresh() {
		setSelected(false);
	}

	@Override
	void recommend() {
		// recommend can run before loading ends; in that case it loads on the calling thread.
		if (!loader.isReady())
			loadTotals();
		setSelected(count > 0);
	}

	/** The store's load and export have finished. */
	static class Loader {
		/**
		 * Volatile because loadTotals writes it on a worker thread while taps read it on the UI
		 * thread.
		 */
		volatile boolean ready;

		boolean isReady() {
			return ready;
		}
	}
}
