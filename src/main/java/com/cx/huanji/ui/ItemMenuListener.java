/*
 * Handles the song menu's buttons, and the dialog is dismissed first whatever was tapped. Playback
 * goes through the music adapter, rename and details go through the activity, and delete ticks the
 * song and posts message 0 to the activity's handler. Setting a ringtone first checks the
 * write-settings permission, then maps the file to its media store entry.
 */
package com.cx.huanji.ui;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.cx.huanji.IdRes;
import com.cx.huanji.StringRes;
import com.cx.module.data.model.Song;
import com.cx.module.launcher.util.ToastUtil;

import java.io.File;

/** The song menu: play or stop, set as ringtone, rename, details, delete. */
public class ItemMenuListener implements View.OnClickListener {
	private final ChooseMusicActivity activity;
	private final Dialog dialog;
	private final Song song;

	ItemMenuListener(ChooseMusicActivity activity, Dialog dialog, View row, Song song) {
		this.activity = activity;
		this.dialog = dialog;
		this.song = song;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int id = v.getId();
		if (id == IdRes.tv_open) {
			// Open toggles: a playing song stops, otherwise playback starts, with a toast if play
			// returns false.
			if (activity.musicAdapter.isPlaying(song.getPath()))
				activity.musicAdapter.stop();
			else if (!activity.musicAdapter.play(song.getPath()))
				ToastUtil.show(activity, StringRes.media_play_fail);
		} else if (id == IdRes.tv_setRing) {
			setRingtone();
		} else if (id == IdRes.tv_rename) {
			activity.showRenameDialog(activity, song);
		} else if (id == IdRes.tv_detail) {
			activity.showDetailDialog(activity, song);
		} else if (id == IdRes.tv_delete) {
			// Only this song is ticked here; the long-press listener shows this menu only outside
			// select mode.
			activity.musicAdapter.setSelected(song, true);
			activity.handler.sendEmptyMessage(0);
		}
	}

	private void setRingtone() {
		// Without the permission the user is sent to grant it and nothing is set, so the option
		// must be picked again afterwards.
		if (!canWriteSettings(activity))
			return;
		RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, songUri(activity, song.getPath()));
		ToastUtil.show(activity, StringRes.ring_set_success);
	}

	/** Changing a ringtone needs the system-settings permission; without it the user is sent to grant it. */
	public static boolean canWriteSettings(Context activity) {
		// canWrite exists from API level 23; the settings screen opened is the one for this app's
		// package.
		boolean can = Settings.System.canWrite(activity);
		if (!can)
			activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + activity.getPackageName())));
		return can;
	}

	/** The audio file's media-store entry (a ringtone must be one), else its file. */
	public static Uri songUri(Context activity, String path) {
		Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Matches the media store's DATA column to the exact path; the first row's id builds a
		// content URI.
		Cursor cursor = activity.getContentResolver().query(table, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		// The finally block closes the cursor even on the early return.
		try {
			if (cursor != null && cursor.moveToFirst())
				return ContentUris.withAppendedId(table, cursor.getLong(0));
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached when the query returns null or no row, that is, when the file is not indexed.
		return Uri.fromFile(new File(path));
	}
}
