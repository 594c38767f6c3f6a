/*
 * Lists .apk files through the file list base class, with the folder fixed to the huanji/APP
 * directory from PathUtil. It queries the general files table and uses the app icon.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.module.data.model.MediaFile;
import com.cx.module.launcher.util.PathUtil;

import java.io.File;
import java.util.Collection;

/** The APK files received from the old phone, under {@code <root>/huanji/APP/}. */
public class ReceiveAppAdapter extends FileListAdapter {
	public ReceiveAppAdapter(Context context, Collection keys, int fmFlag, boolean pickMode, ChAppListener listener) {
		// The folder argument is the path of the directory PathUtil gives for "/huanji/APP/".
		super(context, keys, fmFlag, pickMode, listener, PathUtil.getDirectory(context, "/huanji/APP/").getPath());
	}

	@Override
	Uri contentUri() {
		// APK files are in no media table, so the general "external" files table is queried.
		return MediaStore.Files.getContentUri("external");
	}

	@Override
	String[] extensions() {
		// A new one-element array on every call.
		return new String[] { ".apk" };
	}

	@Override
	MediaFile newItem(File file) {
		return new MediaFile(file);
	}

	@Override
	int iconId() {
		return DrawableRes.btn_app;
	}
}
