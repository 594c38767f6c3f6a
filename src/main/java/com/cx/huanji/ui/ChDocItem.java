/*
 * Lists document files from the external MediaStore Files table, filtered to the extensions
 * DocAdapter knows, and opens ChooseDocActivity as the picker through MediaKindItem.
 */
package com.cx.huanji.ui;

import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.DocAdapter;
import com.cx.module.data.dao.MediaDao;

import java.io.File;
import java.util.List;

/** The documents, picked by type in ChooseDocActivity. */
class ChDocItem extends MediaKindItem {
	ChDocItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_documentation, StringRes.ch_kind_doc);
	}

	@Override
	Class<?> pickerClass() {
		return ChooseDocActivity.class;
	}

	@Override
	List<File> phoneFiles() {
		return MediaDao.listFiles(activity.getContentResolver(), MediaStore.Files.getContentUri("external"),
				DocAdapter.allExtensions());
	}
}
