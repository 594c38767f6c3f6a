/*
 * Toggles one settings row, then recounts and passes both the app totals and the settings totals
 * to updateSelection.
 */
package com.cx.huanji.ui;

import android.view.View;

import com.cx.huanji.R;

/** A tap on the wallpaper, ringtone or Wi-Fi row ticks it (ringtone and Wi-Fi only when there are some). */
class SettingItemClickListener implements View.OnClickListener {
	private final ChAppDataActivity activity;

	SettingItemClickListener(ChAppDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the activity is confirming.
		if (activity.confirming)
			return;
		int id = v.getId();
		if (id == R.id.ll_setting_item_wall) {
			activity.setWallChecked(!activity.settingTran.isWallSelected());
		} else if (id == R.id.ll_setting_item_ring) {
			// A row can be ticked only when its list is non-empty; unticking always works, because
			// an already selected row always gets false.
			activity.setRingChecked(!activity.settingTran.isRingSelected() && hasAny(activity.settingTran.rings));
		} else if (id == R.id.ll_setting_item_wifi) {
			activity.setWifiChecked(!activity.settingTran.isWifiSelected() && hasAny(activity.settingTran.wifiList));
		}
		activity.setCount = activity.settingTran.getSelectedCount();
		// All means the number of selected settings equals totalCount, e.g. 3 of 3.
		activity.setSelectedAll = activity.setCount == activity.settingTran.totalCount;
		// The app-side values are passed back unchanged.
		activity.updateSelection(activity.selectedCount, activity.selectedAll, activity.setCount,
				activity.setSelectedAll);
	}

	private static boolean hasAny(java.util.List list) {
		return list != null && !list.isEmpty();
	}
}
