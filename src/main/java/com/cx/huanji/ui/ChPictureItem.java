/*
 * Lists pictures from the external MediaStore images table and opens ChooseImageActivity as the
 * picker, and its recommendation selects every picture found on the phone.
 */
package com.cx.huanji.ui;

import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ImageGridAdapter;
import com.cx.module.data.dao.MediaDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The pictures; recommended: all of them, by album as ChooseImageActivity returns them. */
class ChPictureItem extends MediaKindItem {
	ChPictureItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_picture, StringRes.ch_kind_picture);
	}

	@Override
	Class<?> pickerClass() {
		return ChooseImageActivity.class;
	}

	@Override
	List<File> phoneFiles() {
		return MediaDao.listFiles(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				ImageGridAdapter.EXTENSIONS);
	}

	@Override
	void recommend() {
		List<File> files = phoneFiles();
		count(files);
		selectedMap.clear();
		for (File file : files) {
			// Files are grouped by the name of their parent folder, so same-named folders in
			// different places share one key: /a/Camera/x.jpg and /b/Camera/y.jpg both go under
			// Camera.
			String album = file.getParentFile().getName();
			if (!selectedMap.containsKey(album))
				selectedMap.put(album, new ArrayList<String>());
			((ArrayList<String>) selectedMap.get(album)).add(file.getPath());
		}
		setSelected(count > 0);
	}
}
