/*
 * Deletes the selected rows when message 0 arrives, then leaves edit mode and toasts how many
 * files went; other message codes are ignored.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.MediaAdapter;
import com.cx.module.launcher.util.ToastUtil;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** 音乐、视频、文档列表共用，消息 0：删掉选中的文件，退出编辑模式 */
class MediaDeleteHandler extends Handler {
	private final Context context;
	private final Supplier<MediaAdapter> adapter;
	private final Consumer<Boolean> editMode;

	MediaDeleteHandler(Context context, Supplier<MediaAdapter> adapter, Consumer<Boolean> editMode) {
		this.context = context;
		this.adapter = adapter;
		this.editMode = editMode;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0)
			return;
		// deleteSelected runs while the rows are still marked, and its return value is the count
		// shown in the toast.
		int deleted = adapter.get().deleteSelected();
		editMode.accept(false);
		adapter.get().exitEditMode();
		// mymedio_deleted is formatted with that count, e.g. 3 when three files were removed.
		ToastUtil.show(context, context.getString(StringRes.mymedio_deleted, deleted));
	}
}
