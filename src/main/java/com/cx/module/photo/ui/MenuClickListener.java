/*
 * Serves both popup menu entries. The popup is dismissed first; the multicheck id then toggles
 * multi-select, and any other id calls openTidyOrPhoto.
 */
package com.cx.module.photo.ui;

import android.view.View;

import com.cx.module.photo.PhotoIds;

/** 相册菜单：多选，智能整理 */
public class MenuClickListener implements View.OnClickListener {
	private final PhotoMainActivity activity;

	MenuClickListener(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuPopup.dismiss();
		if (v.getId() == PhotoIds.multicheck)
			activity.toggleMultiCheck();
		else
			activity.openTidyOrPhoto();
	}
}
