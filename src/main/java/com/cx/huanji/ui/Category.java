/*
 * Each instance starts a background scan of its MediaSource as soon as it is built. On the main
 * thread the scan then replaces the file list, recomputes the byte total and asks the activity to
 * redraw. getData turns the found files into file Uris that can be handed on through an intent
 * extra.
 */
package com.cx.huanji.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.cx.module.data.source.MediaSource;

import java.io.File;
import java.util.ArrayList;

/** 我的媒体的一类：在后台从它的数据源找出存储上的文件，量出总大小，找完调界面的 refreshUi */
abstract class Category {
	/**
	 * Extra keys shared with the screens that show a category; CommonMediaActivity reads the Uri
	 * list under INTENT_DATA.
	 */
	static final String INTENT_DATA = "intent_data";
	static final String INTENT_GROUP_POS = "intent_group_pos";
	static final String INTENT_ENABLE_SELECT_ALL = "intent_enable_select_all";

	final MyMedioActivity activity;
	final int id;
	private final String title;
	final int icon;
	final int color;
	/**
	 * Zero until the first scan has finished.
	 */
	long size;
	final ArrayList<File> files = new ArrayList<File>();

	Category(MyMedioActivity activity, int id, String title, int icon, int color) {
		this.activity = activity;
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.color = color;
		// Because the constructor calls refresh, source() runs on a subclass whose own fields are
		// not yet initialised, so it must not rely on them.
		refresh();
	}

	/** 这一类的数据源（活动建好的那个） */
	abstract MediaSource source();

	String getTitle() {
		return title;
	}

	boolean getEditable() {
		return true;
	}

	ArrayList<Parcelable> getData() {
		ArrayList<Parcelable> data = new ArrayList<Parcelable>();
		for (File file : files)
			data.add(Uri.fromFile(file));
		return data;
	}

	void refresh() {
		final MediaSource source = source();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<File> found = source.getFiles();
				handler.post(new Runnable() {
					@Override
					public void run() {
						files.clear();
						files.addAll(found);
						size = MediaSource.sizeOf(found);
						activity.refreshUi(icon, 1);
					}
				});
			}
		}).start();
	}
}
