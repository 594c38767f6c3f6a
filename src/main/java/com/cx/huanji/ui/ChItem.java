/*
 * Holds the state behind one tile and the life of a choice. startLoading runs loadTotals on a
 * named worker thread and then asks the activity to redraw the tile. open starts the subclass's
 * picker, and onResult and refresh move the tile between its chosen state and its phone-total
 * state. count and size are volatile because the worker thread writes them while the UI thread
 * reads them.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One kind of data in the old phone's "what to send" grid. itemId is the kind's icon and the
 * request code of its picker. Until the user picks, count and size are what the phone holds;
 * after a pick (onResult) they are what was chosen. selectedMap holds the chosen keys by group
 * (lists of paths), selectedItems the chosen files to send (TransferFileInfo).
 */
public abstract class ChItem {
	final ChooseInterfaceActivity activity;
	public final int itemId;
	public final int titleId;
	private boolean selected;
	volatile int count;
	volatile long size;
	/**
	 * Raw types: each subclass decides the key and value types, for pictures an album name mapped
	 * to a list of paths.
	 */
	public final HashMap selectedMap = new HashMap();
	public final ArrayList selectedItems = new ArrayList();

	ChItem(ChooseInterfaceActivity activity, int itemId, int titleId) {
		this.activity = activity;
		this.itemId = itemId;
		this.titleId = titleId;
	}

	public boolean isSelected() {
		return selected;
	}

	final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getCount() {
		return count;
	}

	public long getSize() {
		return size;
	}

	/** Reads what the phone holds of this kind; runs on a worker thread. */
	abstract void loadTotals();

	/** A tap on the tile: opens the kind's picker for a result. */
	void open() {
		// itemId doubles as the request code, so the activity can match the result back to this
		// tile.
		activity.startActivityForResult(pickerIntent(), itemId);
	}

	abstract Intent pickerIntent();

	/** The picker's answer: "selected_count", "selected_size" and the kind's own keys. */
	public void onResult(Intent data) {
		// A missing count reads as 0, which leaves the tile unselected.
		count = data.getIntExtra("selected_count", 0);
		size = data.getLongExtra("selected_size", 0);
		selected = count > 0;
		readSelection(data);
		// An empty pick goes back to showing the phone's totals, after readSelection has already
		// run with the empty answer.
		if (!selected)
			startLoading();
	}

	abstract void readSelection(Intent data);

	/** Drops the choice (the recommendation too) and shows the phone's totals again. */
	public void refresh() {
		selected = false;
		selectedMap.clear();
		selectedItems.clear();
		startLoading();
	}

	/** The recommendation: kinds that recommend themselves choose all they hold; on a worker thread. */
	void recommend() {
	}

	/** Starts loadTotals on a worker thread; the tile shows the result. */
	final void startLoading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadTotals();
				// Called on the worker thread right after loadTotals returns.
				activity.refreshItem(ChItem.this);
			}
		}, "choose-item-load").start();
	}
}
