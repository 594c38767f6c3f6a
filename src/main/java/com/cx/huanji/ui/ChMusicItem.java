/*
 * Lists audio files from the external MediaStore audio table, filtered to MusicAdapter's
 * extensions, and opens ChooseMusicActivity as the picker through MediaKindItem.
 */
package com.cx.huanji.ui;

import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.MusicAdapter;
import com.cx.module.data.dao.MediaDao;

import java.io.File;
import java.util.List;

/** The music files, picked in ChooseMusicActivity. */
class ChMusicItem extends MediaKindItem {
	ChMusicItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_music, StringRes.ch_kind_music);
	}

	@Override
	Class<?> pickerClass() {
		return ChooseMusicActivity.class;
	}

	@Override
	List<File> phoneFiles() {
		return MediaDao.listFiles(activity.getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MusicAdapter.EXTENSIONS);
	}
}
