package com.cx.huanji.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** 点一类数据打开它的界面；请求码是它在列表里的位置，回来时重新量这一类 */
class InboxItemClickListener implements AdapterView.OnItemClickListener {
	private final InboxActivity activity;

	InboxItemClickListener(InboxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Items without a screen return null and the tap is ignored; the position doubles as the
	 * request code, so the activity can tell which item came back.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = ((InboxItem) activity.items.get(position)).createIntent();
		if (intent != null)
			activity.startActivityForResult(intent, position);
	}
}
