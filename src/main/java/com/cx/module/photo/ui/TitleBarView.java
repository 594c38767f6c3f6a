/*
 * Caches the title and check box views at construction and exposes them to the preview screen. The
 * back button is looked up on each setClickListener call, and setBarVisibility shows or hides the
 * whole bar.
 */
package com.cx.module.photo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cx.module.photo.PhotoIds;

/** 照片大图页的标题栏：返回、页码、选择框 */
public class TitleBarView {
	private final View root;
	private final TextView titleView;
	private final CheckBox checkView;

	public TitleBarView(View root) {
		this.root = root;
		titleView = (TextView) root.findViewById(PhotoIds.title);
		checkView = (CheckBox) root.findViewById(PhotoIds.title_check);
	}

	public void setClickListener(View.OnClickListener listener) {
		root.findViewById(PhotoIds.back).setOnClickListener(listener);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void showCheckBox() {
		checkView.setVisibility(View.VISIBLE);
	}

	public CheckBox getCheckView() {
		return checkView;
	}

	public void setChecked(boolean checked) {
		// When the state changes, CompoundButton.setChecked fires any listener set through
		// setOnCheckedChangeListener, so a sync from code also reaches that listener.
		checkView.setChecked(checked);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkView.setOnCheckedChangeListener(listener);
	}

	public void setBarVisibility(int visibility) {
		root.setVisibility(visibility);
	}
}
