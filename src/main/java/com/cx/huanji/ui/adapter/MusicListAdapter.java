/*
 * The music list of MediaAdapter, built from MusicSource with the music icon; only the type key's
 * order differs.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;

import com.cx.huanji.DrawableRes;
import com.cx.module.data.source.MusicSource;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/** 我的音乐列表；“类型”键按名字排 */
public class MusicListAdapter extends MediaAdapter {
	public MusicListAdapter(Context context, List<?> data, int fmFlag, boolean selectable, ChAppListener listener) {
		super(context, fmFlag, selectable, listener, MusicSource.class, DrawableRes.ib_music);
	}

	@Override
	Comparator<File> typeOrder() {
		return new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Case-insensitive A to Z, so "a.mp3" comes before "B.mp3".
				return a.getName().compareToIgnoreCase(b.getName());
			}
		};
	}
}
