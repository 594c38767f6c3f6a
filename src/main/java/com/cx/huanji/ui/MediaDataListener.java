/*
 * Turns the list adapter's callbacks into screen changes through the five references given at
 * construction. The adapter and the select-all box are suppliers read on every callback, so the
 * screen may create or replace them after this listener exists.
 */
package com.cx.huanji.ui;

import android.view.View;
import android.widget.CheckBox;

import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.MediaAdapter;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 音乐、视频、文档列表共用：载入、载入完换列表或空页、长按进编辑模式、选中数变了同步全选框。
 * 各界面的字段和方法名不同，由子类以引用交进来。
 */
class MediaDataListener extends ChAppListener {
	private final Supplier<MediaAdapter> adapter;
	private final Runnable showList, showEmpty;
	private final Consumer<Boolean> editMode;
	private final Supplier<CheckBox> selectAll;

	MediaDataListener(Supplier<MediaAdapter> adapter, Runnable showList, Runnable showEmpty,
			Consumer<Boolean> editMode, Supplier<CheckBox> selectAll) {
		this.adapter = adapter;
		this.showList = showList;
		this.showEmpty = showEmpty;
		this.editMode = editMode;
		this.selectAll = selectAll;
	}

	@Override
	public void refresh() {
		adapter.get().load();
	}

	/**
	 * Runs after each load: one or more rows shows the list, zero rows shows the empty page.
	 */
	@Override
	public void onLoadFinished() {
		(adapter.get().getCount() > 0 ? showList : showEmpty).run();
	}

	@Override
	public void onItemLongClick(View view) {
		editMode.accept(true);
	}

	/**
	 * The box is ticked only when every row is selected, e.g. 4 of 4; an empty list reports 0 of
	 * 0, which leaves it unticked.
	 */
	@Override
	public void onSelectCountChanged(int newCount, int totalCount) {
		selectAll.get().setChecked(newCount > 0 && newCount == totalCount);
	}
}
