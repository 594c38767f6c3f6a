/*
 * Runs on its own thread, so ringtone writes and the wallpaper file read stay off the main thread.
 * It always ends with exactly one message to activity.handler. ok turns false when settings cannot
 * be written, a ringtone file is missing, or anything throws. Wallpaper bytes read before a later
 * failure are still attached.
 */
package com.cx.launcher.ui;

import android.media.RingtoneManager;
import android.os.Message;

import com.cx.base.util.DigestUtil;
import com.cx.huanji.model.MediaItem;
import com.cx.huanji.ui.ItemMenuListener;
import com.cx.tools.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Applies the ticked settings of the old phone: its ringtones become this phone's, and its
 * wallpaper is read for SettingHandler to set (message 1 with the picture's bytes, or null; 2 failed).
 */
class SaveSelectionTask extends Thread {
	private final ShortCatSysSettingActivity activity;

	SaveSelectionTask(ShortCatSysSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		byte[] wallpaper = null;
		boolean ok = true;
		try {
			// Without permission to write system settings, no ringtone is tried and the result is
			// reported as code 2.
			if (activity.ringChecked && activity.ringList != null && !ItemMenuListener.canWriteSettings(activity)) {
				ok = false;
			} else if (activity.ringChecked && activity.ringList != null) {
				for (Object o : activity.ringList) {
					MediaItem ring = (MediaItem) o;
					// A missing file is skipped and marks failure, but the remaining ringtones are
					// still set.
					if (new File(ring.filePath).isFile())
						RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), ring.type,
								ItemMenuListener.songUri(activity, ring.filePath));
					else
						ok = false;
				}
			}
			if (activity.wallpaperChecked && activity.wallpaperPath != null) {
				try (InputStream in = new FileInputStream(activity.wallpaperPath)) {
					wallpaper = DigestUtil.readStream(in);
				}
			}
		} catch (Exception e) {
			Logger.error(activity.pageName, "apply settings: ", e);
			ok = false;
		}
		activity.handler.sendMessage(Message.obtain(activity.handler, ok ? 1 : 2, wallpaper));
	}
}
