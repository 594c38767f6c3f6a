/*
 * Reacts to the song adapter's events on ChooseMusicActivity, using one of two layouts chosen by
 * fmFlag. A value of 2 is picking mode, with a size line, a confirm button and a select-all box;
 * any other value is delete mode, with its own button and box.
 */
package com.cx.huanji.ui;

import android.view.View;

import com.cx.huanji.IdRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.model.Song;
import com.cx.module.launcher.util.ToastUtil;

/** The music screen's side of its list: loading, the selection bar, a tap on a song. */
class MusicSelectListener extends ChAppListener {
	private final ChooseMusicActivity activity;

	MusicSelectListener(ChooseMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStarted() {
		activity.showLoading();
	}

	@Override
	public void onLoadFinished() {
		activity.hideLoading();
		if (activity.musicAdapter.getCount() == 0) {
			activity.showEmptyView();
		} else {
			activity.showListView();
			// The delete button appears only outside picking mode, and only while select mode is
			// off.
			if (activity.fmFlag != 2 && !activity.musicAdapter.isSelectMode())
				activity.deleteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSelectCountChanged(int count, int total) {
		// All means at least one row and every row, e.g. 5 of 5; 0 of 0 counts as not all.
		boolean all = count > 0 && count == total;
		if (activity.fmFlag == 2) {
			activity.selectInfoText.setText(count == 0 ? activity.getString(StringRes.music_no_choose)
					: activity.getString(StringRes.choose_all, FileFormatter.formatSize(activity.musicAdapter.getSelectedSize())));
			// The label is the choose_sure text followed by choose_num for the count, e.g. 3; with
			// nothing chosen, only the bare label is shown.
			activity.confirmButton.setText(activity.getString(StringRes.choose_sure)
					+ (count == 0 ? "" : activity.getString(StringRes.choose_num, count)));
			activity.selectAllBox.setChecked(all);
		} else {
			activity.deleteConfirmButton.setText(activity.getString(StringRes.delete)
					+ (count == 0 ? "" : activity.getString(StringRes.choose_num, count)));
		}
		// The delete box follows the selection in both modes.
		activity.deleteSelectAllBox.setChecked(all);
	}

	/** In select mode a tap ticks the song; otherwise it plays it, or stops it when it plays. */
	@Override
	public void onItemClick(View view) {
		// Each row carries its Song as a tag under img_start; a row without that tag is ignored.
		Song song = (Song) view.getTag(IdRes.img_start);
		if (song == null)
			return;
		if (activity.musicAdapter.isSelectMode()) {
			activity.musicAdapter.setSelected(song, !song.isSelected());
		} else if (activity.musicAdapter.isPlaying(song.getPath())) {
			activity.musicAdapter.stop();
		} else if (!activity.musicAdapter.play(song.getPath())) {
			ToastUtil.show(activity, StringRes.media_play_fail);
		}
	}
}
