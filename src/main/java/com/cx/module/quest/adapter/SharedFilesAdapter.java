/*
 * Base for the quest adapters. It holds the shared list and a context and uses positions as item
 * ids.
 */
package com.cx.module.quest.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A shared phone's files of one kind (the list may be null: nothing shared). */
abstract class SharedFilesAdapter extends BaseAdapter {
	final List files;
	final Context context;

	SharedFilesAdapter(List files, Context context) {
		this.files = files;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no row is ever requested from it.
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
