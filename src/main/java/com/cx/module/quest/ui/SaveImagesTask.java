/*
 * The task copies the picture list on creation and walks it on a background thread. It fetches
 * each picture into the image loader's disk cache when it is not there, then copies the cached
 * file to the download folder. It updates the activity's index and posts PROGRESS after every
 * picture, whether or not that picture was saved. onPostExecute posts DONE with the saved count on
 * the main thread.
 */
package com.cx.module.quest.ui;

import android.os.AsyncTask;

import com.cx.module.data.model.MediaFile;
import com.cx.tools.log.Logger;
import com.cx.tools.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Saves the chosen pictures of a shared phone into this phone's download folder: each is taken from the
 * image loader's disk cache (fetched into it when not there yet) and copied under its name. Progress and
 * the end go to the screen's PicHandler.
 */
class SaveImagesTask extends AsyncTask<ArrayList, Void, Integer> {
	private final QuestPicActivity activity;
	private final ArrayList images;

	SaveImagesTask(QuestPicActivity activity, ArrayList images) {
		this.activity = activity;
		// A copy, so changes to the caller's list after start don't change what is saved or the
		// total shown.
		this.images = new ArrayList(images);
	}

	@Override
	protected Integer doInBackground(ArrayList... lists) {
		int saved = 0;
		// activity.index is shared with the screen and counts processed pictures, failures
		// included.
		activity.index = 0;
		for (Object o : images) {
			if (save((MediaFile) o))
				saved++;
			activity.index++;
			// After the third of five pictures this sends arg1 3 and arg2 5.
			activity.handler.obtainMessage(PicHandler.PROGRESS, activity.index, images.size()).sendToTarget();
		}
		return saved;
	}

	private boolean save(MediaFile image) {
		try {
			DiskCache cache = ImageLoader.getInstance().getDiskCache();
			File cached = cache.get(image.getUrlPath());
			// A picture not yet in the disk cache is downloaded straight into it, then looked up
			// again for its file.
			if (cached == null || !cached.exists()) {
				InputStream in = new URL(image.getUrlPath()).openStream();
				try {
					cache.save(image.getUrlPath(), in, null);
				} finally {
					in.close();
				}
				cached = cache.get(image.getUrlPath());
			}
			String name = image.getName();
			// Only the part before the last dot is sanitized and the extension is kept. "a b.jpg"
			// becomes sanitizeFileName("a b") + ".jpg", and a name without a dot is sanitized
			// whole.
			int dot = name.lastIndexOf('.');
			String target = FileUtils.getDownloadDir(activity)
					+ activity.sanitizeFileName(dot < 0 ? name : name.substring(0, dot)) + (dot < 0 ? "" : name.substring(dot));
			// A file already at the target counts as saved without copying.
			return activity.fileExists(target) || activity.copyFile(cached.getPath(), target);
		} catch (Exception e) {
			Logger.warn("SaveImagesTask", "save ", image.getUrlPath(), " failed: ", e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Integer saved) {
		activity.handler.obtainMessage(PicHandler.DONE, saved, images.size()).sendToTarget();
	}
}
