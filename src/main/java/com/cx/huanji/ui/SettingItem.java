/*
 * Settings kind with no totals of its own; its picker screen returns the chosen files through a
 * static list.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;

/** Ringtones, wallpaper and Wi-Fi list; ChooseSysSettingActivity leaves the files to send in selectedList. */
class SettingItem extends ChItem {
	SettingItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_setting, StringRes.ch_kind_setting);
	}

	/** The settings are read when their screen opens. */
	@Override
	void loadTotals() {
		count = 0;
		size = 0;
	}

	@Override
	Intent pickerIntent() {
		// No extras are added, so the picker is not told the earlier choice.
		return new Intent(activity, ChooseSysSettingActivity.class);
	}

	@Override
	void readSelection(Intent data) {
		// The selection is replaced, not merged; a null list leaves nothing selected.
		selectedItems.clear();
		if (ChooseSysSettingActivity.selectedList != null)
			selectedItems.addAll(ChooseSysSettingActivity.selectedList);
	}
}
