/*
 * Lists video files from the external MediaStore video table, filtered to VideoAdapter's
 * extensions, and opens ChooseVideoActivity as the picker through MediaKindItem.
 */
package com.cx.huanji.ui;

import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.VideoAdapter;
import com.cx.module.data.dao.MediaDao;

import java.io.File;
import java.util.List;

/** The video files, picked in ChooseVideoActivity. */
class ChVideoItem extends MediaKindItem {
	ChVideoItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_video, StringRes.ch_kind_video);
	}

	@Override
	Class<?> pickerClass() {
		return ChooseVideoActivity.class;
	}

	@Override
	List<File> phoneFiles() {
		return MediaDao.listFiles(activity.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				VideoAdapter.EXTENSIONS);
	}
}
