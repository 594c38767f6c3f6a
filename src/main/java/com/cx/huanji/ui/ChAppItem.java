/*
 * Totals the installed apps by count and by the summed size of their APK files, unless the user
 * has already picked some. The picker opens in choose mode (fm_flag 2) with the package names of
 * earlier picks, so those come back ticked. Its answer replaces keys and copies
 * ChooseAppActivity.selectedApps into selectedItems.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChooseAppAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The installed apps; ChooseAppActivity returns the package names and leaves their APKs in selectedApps. */
class ChAppItem extends ChItem {
	private ArrayList<String> keys = new ArrayList<>();

	ChAppItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_app, StringRes.ch_kind_app);
		startLoading();
	}

	@Override
	void loadTotals() {
		// Once a choice exists the tile shows that choice, so the phone's totals are not reloaded
		// over it.
		if (isSelected())
			return;
		List<ApplicationInfo> apps = ChooseAppAdapter.installedApps(activity);
		long total = 0;
		for (ApplicationInfo app : apps)
			total += new File(app.sourceDir).length();
		count = apps.size();
		size = total;
	}

	@Override
	Intent pickerIntent() {
		return new Intent(activity, ChooseAppActivity.class).putExtra("fm_flag", 2).putStringArrayListExtra(
				"selected_key_strs", keys);
	}

	@Override
	void readSelection(Intent data) {
		ArrayList<String> picked = data.getStringArrayListExtra("selected_key_strs");
		keys = picked == null ? new ArrayList<String>() : picked;
		selectedItems.clear();
		selectedItems.addAll(ChooseAppActivity.selectedApps);
	}

	@Override
	public void refresh() {
		// Clearing keys before super.refresh means the next picker opens with nothing ticked.
		keys = new ArrayList<>();
		super.refresh();
	}
}
