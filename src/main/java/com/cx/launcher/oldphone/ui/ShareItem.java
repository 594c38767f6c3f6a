/*
 * Holds one share kind's state between chooser visits. choose() starts the chooser with the
 * earlier keys, and handleResult() replaces count, size and keys with what the chooser returned.
 * isChecked depends on count alone, so a result with a count of 0 unticks the kind even when keys
 * come back.
 */
package com.cx.launcher.oldphone.ui;

import android.content.Intent;

import com.cx.launcher.oldphone.adapter.ShareGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One kind of data that "share my phone" offers. Its chooser (a Choose* screen, started for result
 * with requestCode) answers the chosen count, size and keys; the kind is checked while it has some.
 */
abstract class ShareItem implements ShareGridAdapter.Entry {
	final QuestMainShareActivity activity;
	final int requestCode;
	/** The name the shared data goes under on the server (images, songs, ebooks, videos, apps). */
	final String kind;
	final int nameRes;
	private final String chooser;
	private int count;
	private long size;
	/**
	 * Either an ArrayList, sent as selected_key_strs, or another Serializable, sent as
	 * selected_key_mapids. It stays null until a result carries keys.
	 */
	Serializable keys;

	ShareItem(QuestMainShareActivity activity, int requestCode, String kind, int nameRes, String chooser) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.kind = kind;
		this.nameRes = nameRes;
		this.chooser = chooser;
	}

	@Override
	public int getNameRes() {
		return nameRes;
	}

	@Override
	public boolean isChecked() {
		return count > 0;
	}

	@Override
	public long getCount() {
		return count;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getKind() {
		return kind;
	}

	@Override
	public Object getKeys() {
		return keys;
	}

	/** Opens the chooser in choose mode (fm_flag 2) with the earlier choice. */
	void choose() {
		Intent intent = new Intent().setClassName(activity, chooser).putExtra("fm_flag", 2);
		// With no earlier keys, the chooser opens with only fm_flag set.
		if (keys != null)
			intent.putExtra(keys instanceof ArrayList ? "selected_key_strs" : "selected_key_mapids", keys);
		activity.startActivityForResult(intent, requestCode);
	}

	void handleResult(Intent data) {
		// A null intent leaves the earlier count, size and keys unchanged.
		if (data == null)
			return;
		count = data.getIntExtra("selected_count", 0);
		size = data.getLongExtra("selected_size", 0);
		// Reads whichever key extra the chooser sent. With neither present, keys becomes null.
		keys = data.getSerializableExtra(data.hasExtra("selected_key_strs") ? "selected_key_strs" : "selected_key_mapids");
	}
}
