/*
 * Maps a grid tap to the ShareItem at the same position in activity.items and starts its chooser.
 * The cast requires that list to hold only ShareItem objects, in grid order.
 */
package com.cx.launcher.oldphone.ui;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a share kind opens its chooser. */
class ShareItemClickListener implements AdapterView.OnItemClickListener {
	private final QuestMainShareActivity activity;

	ShareItemClickListener(QuestMainShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ShareItem) activity.items.get(position)).choose();
	}
}
