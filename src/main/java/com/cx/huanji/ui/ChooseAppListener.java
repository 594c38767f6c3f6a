/*
 * Serves two modes of ChooseAppActivity, chosen by fmFlag. Mode 2 picks installed apps to send
 * through chooseAdapter; any other value manages received APKs through appAdapter, with a delete
 * bar. A finished load shows either the empty view or the list, count changes rewrite the bar of
 * the active mode, and a tap on a received APK either ticks it or installs it.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cx.huanji.IdRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.model.MediaFile;

import java.io.File;

/** The app screen's side of its list: loading, the selection bar, a tap on a received APK. */
class ChooseAppListener extends ChAppListener {
	private final ChooseAppActivity activity;

	ChooseAppListener(ChooseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStarted() {
		activity.showLoading();
	}

	@Override
	public void onLoadFinished() {
		activity.hideLoading();
		int count = activity.fmFlag == 2 ? activity.chooseAdapter.getCount() : activity.appAdapter.getCount();
		if (count == 0)
			activity.showEmptyView();
		else
			activity.showList();
	}

	@Override
	public void onSelectCountChanged(int count, int total) {
		// All needs at least one tick, so 0 of 0 leaves the box clear.
		boolean all = count > 0 && count == total;
		// With nothing ticked, each button shows only its plain label; otherwise the choose_num
		// text for the count is appended to it.
		String num = count == 0 ? "" : activity.getString(StringRes.choose_num, count);
		if (activity.fmFlag == 2) {
			activity.infoText.setText(count == 0 ? activity.getString(StringRes.app_choose_nochoose)
					: activity.getString(StringRes.choose_all, FileFormatter.formatSize(activity.chooseAdapter.getSelectedSize())));
			activity.confirmButton.setText(activity.getString(StringRes.choose_sure) + num);
			activity.selectAllCheck.setChecked(all);
		} else {
			activity.deleteConfirmButton.setText(activity.getString(StringRes.delete) + num);
			activity.deleteSelectAllCheck.setChecked(all);
		}
	}

	/** A received APK: ticked in select mode, else handed to the installer. */
	@Override
	public void onItemClick(View view) {
		// Each row keeps its MediaFile under the img_start tag key.
		MediaFile apk = (MediaFile) view.getTag(IdRes.img_start);
		if (activity.appAdapter.isSelectMode()) {
			activity.appAdapter.setSelected(apk, !apk.isSelected());
		} else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(apk.getPath())), "application/vnd.android.package-archive");
			// NEW_TASK is added so the installer starts in a task of its own.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(install);
		}
	}
}
