/*
 * Gives the file list base class the video content URI, the video extensions, a plain MediaFile
 * per file and the video icon.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.module.data.model.MediaFile;

import java.io.File;
import java.util.Collection;

/** The videos on the phone, or in a received VIDEO folder. */
public class VideoAdapter extends FileListAdapter {
	/**
	 * Lower-case with the leading dot.
	 */
	public static final String[] EXTENSIONS = { ".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb" };
	public VideoAdapter(Context context, Collection keys, int fmFlag, boolean pickMode, ChAppListener listener,
			String folder) {
		super(context, keys, fmFlag, pickMode, listener, folder);
	}

	@Override
	Uri contentUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	String[] extensions() {
		return EXTENSIONS;
	}

	@Override
	MediaFile newItem(File file) {
		return new MediaFile(file);
	}

	@Override
	int iconId() {
		return DrawableRes.btn_video;
	}
}
