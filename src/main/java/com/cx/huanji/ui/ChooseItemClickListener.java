/*
 * Opens the picker of the kind at the tapped position, so chItems must be in the same order as the
 * grid's adapter.
 */
package com.cx.huanji.ui;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a kind in the grid. */
class ChooseItemClickListener implements AdapterView.OnItemClickListener {
	private final ChooseInterfaceActivity activity;

	ChooseItemClickListener(ChooseInterfaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.chItems.get(position).open();
	}
}
