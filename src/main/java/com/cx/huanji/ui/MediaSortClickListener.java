/*
 * Passes the clicked option's view id to the adapter's sort, then closes the dialog. Both the
 * adapter and the dialog are read at click time through suppliers.
 */
package com.cx.huanji.ui;

import android.app.Dialog;
import android.view.View;

import com.cx.huanji.ui.adapter.MediaAdapter;

import java.util.function.Supplier;

/** 音乐、视频、文档列表的排序框：按点的那一项排序后关掉 */
class MediaSortClickListener implements View.OnClickListener {
	private final Supplier<MediaAdapter> adapter;
	private final Supplier<Dialog> dialog;

	MediaSortClickListener(Supplier<MediaAdapter> adapter, Supplier<Dialog> dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		adapter.get().sort(v.getId());
		dialog.get().dismiss();
	}
}
