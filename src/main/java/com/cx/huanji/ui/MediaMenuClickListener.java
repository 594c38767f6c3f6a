/*
 * Shared menu handler. The popup is dismissed on every click; the record item then opens
 * InboxActivity, and every other item id goes to showSort along with the clicked view.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.cx.huanji.IdRes;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** 音乐、视频、文档列表的菜单：“换机记录”打开收件箱，“排序”弹排序框 */
class MediaMenuClickListener implements View.OnClickListener {
	private final Activity activity;
	private final Supplier<PopupWindow> menu;
	private final Consumer<View> showSort;

	MediaMenuClickListener(Activity activity, Supplier<PopupWindow> menu, Consumer<View> showSort) {
		this.activity = activity;
		this.menu = menu;
		this.showSort = showSort;
	}

	@Override
	public void onClick(View v) {
		menu.get().dismiss();
		// Only more_item_record is matched, so any other clicked view is treated as a sort
		// request.
		if (v.getId() == IdRes.more_item_record)
			activity.startActivity(new Intent(activity, InboxActivity.class));
		else
			showSort.accept(v);
	}
}
