package com.cx.huanji.ui;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a song opens its menu, except while songs are being ticked. */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final ChooseMusicActivity activity;

	ItemLongClickListener(ChooseMusicActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returning true even in select mode consumes the press, so no plain click follows it; the
	 * menu's delete relies on the menu showing only outside select mode.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.musicAdapter.isSelectMode())
			activity.showItemMenu(view);
		return true;
	}
}
