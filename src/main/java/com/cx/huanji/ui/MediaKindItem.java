/*
 * Base for the kinds chosen through a picker screen. Loading starts as soon as the item is built;
 * loadTotals then fills count and size from phoneFiles unless a selection is already held.
 * pickerIntent and readSelection carry selectedMap to the picker and back.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Pictures, music, video or documents: the totals are the kind's files in MediaStore; the picker
 * (fm_flag 2) gets the earlier choice back as "selected_key_mapids" and returns the new one.
 */
abstract class MediaKindItem extends ChItem {
	MediaKindItem(ChooseInterfaceActivity activity, int itemId, int titleId) {
		super(activity, itemId, titleId);
		startLoading();
	}

	abstract Class<?> pickerClass();

	abstract List<File> phoneFiles();

	@Override
	void loadTotals() {
		// While the kind is selected, the totals are left as they stand and a reload does not
		// overwrite them.
		if (!isSelected())
			count(phoneFiles());
	}

	/** The totals are the count and size of these files. */
	final void count(List<File> files) {
		// Sizes are summed in a long: two files of 3 and 5 bytes give count 2 and size 8, and an
		// empty list gives 0 and 0.
		long total = 0;
		for (File file : files)
			total += file.length();
		count = files.size();
		size = total;
	}

	@Override
	Intent pickerIntent() {
		Intent intent = new Intent(activity, pickerClass()).putExtra("fm_flag", 2);
		if (!selectedMap.isEmpty())
			intent.putExtra("selected_key_mapids", new HashMap(selectedMap));
		return intent;
	}

	@Override
	void readSelection(Intent data) {
		// Cleared first, so a result without the extra leaves nothing selected.
		selectedMap.clear();
		HashMap map = (HashMap) data.getSerializableExtra("selected_key_mapids");
		if (map != null)
			selectedMap.putAll(map);
	}
}
