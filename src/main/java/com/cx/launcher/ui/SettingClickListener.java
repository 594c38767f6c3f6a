/*
 * Toggles the tapped row, then re-derives the select-all box and refreshes the info text.
 */
package com.cx.launcher.ui;

import android.view.View;

import com.cx.huanji.IdRes;

/** A tap on the ringtone or wallpaper row ticks or unticks it; "all" follows. */
class SettingClickListener implements View.OnClickListener {
	private final ShortCatSysSettingActivity activity;

	SettingClickListener(ShortCatSysSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.ll_setting_item_ring)
			activity.setRingChecked(!activity.ringChecked);
		else if (v.getId() == IdRes.ll_setting_item_wall)
			activity.setWallpaperChecked(!activity.wallpaperChecked);
		boolean hasRings = activity.ringList != null && !activity.ringList.isEmpty();
		// A row with nothing to apply counts as ticked: with no rings and a ticked wallpaper, all
		// is true.
		boolean all = (!hasRings || activity.ringChecked) && (activity.wallpaperPath == null || activity.wallpaperChecked);
		if (activity.selectAllCheckBox.isChecked() != all) {
			// The flag is raised only when the box will really change, since setChecked notifies
			// its listener only on a real change.
			activity.suppressCheckEvent = true;
			activity.selectAllCheckBox.setChecked(all);
		}
		activity.updateInfoText();
	}
}
