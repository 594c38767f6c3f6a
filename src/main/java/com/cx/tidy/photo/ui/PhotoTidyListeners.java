/*
 * Shared pieces for the three check screens, each subclassed with a getter for that screen's
 * views. They cover deleting and then possibly finishing, the select-all toggle on the title bar,
 * the delete button label, a one-shot first-layout hook, and opening the photo preview.
 */
package com.cx.tidy.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoStrings;
import com.cx.module.photo.listener.SelectionListener;
import com.cx.module.photo.ui.PhotoPreviewActivity;
import com.cx.module.photo.ui.TitleBar;

import java.util.ArrayList;

/** 三个整理照片页共用的按钮和回调 */
final class PhotoTidyListeners {
	private PhotoTidyListeners() {
	}

	/** 删除所选；底部的删除按钮删完后交给界面结束（返回 RESULT_OK） */
	abstract static class Delete implements View.OnClickListener {
		private final View.OnClickListener screen;

		Delete(View.OnClickListener screen) {
			this.screen = screen;
		}

		abstract void deleteSelected();

		@Override
		public void onClick(View v) {
			// Deletion runs first, so the screen's handler sees the shortened list.
			deleteSelected();
			if (v.getId() == PhotoIds.btn)
				screen.onClick(v);
		}
	}

	/** 标题栏右边：全选或全不选 */
	abstract static class SelectAll implements View.OnClickListener {
		abstract TitleBar titleBar();

		abstract void selectAll(boolean all);

		@Override
		public void onClick(View v) {
			// The new state is the opposite of what the title bar shows, and it is written back to
			// the title bar after the selection changes.
			boolean all = !titleBar().isRightChecked();
			selectAll(all);
			titleBar().setRightAction(this, all);
		}
	}

	/** 删除按钮上带所选张数，没选时不能按 */
	abstract static class Count implements SelectionListener {
		abstract TextView button();

		@Override
		public void onSelectionChanged(int count, long size) {
			TextView button = button();
			String label = button.getContext().getString(PhotoStrings.check_delete);
			// Example: three selected gives the label followed by "[3]"; none gives the bare label
			// and a disabled button.
			button.setText(count > 0 ? label + "[" + count + "]" : label);
			button.setEnabled(count > 0);
		}
	}

	/** 列表量好宽度后第一次显示内容 */
	abstract static class FirstLayout implements ViewTreeObserver.OnGlobalLayoutListener {
		private final View view;

		FirstLayout(View view) {
			this.view = view;
		}

		abstract void show();

		@Override
		public void onGlobalLayout() {
			// Waits for a non-zero width because cell sizes are computed from the list's width.
			// The listener then removes itself so show runs only once.
			if (view.getWidth() > 0) {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				show();
			}
		}
	}

	/** 点一张照片：从它开始看大图，可在大图里选 */
	static void preview(Activity activity, ArrayList photos, View image, ArrayList selected, long size) {
		// Starts at the tapped photo's index in photos (the image's tag), which is -1 if the photo
		// is absent; uses request code 0.
		activity.startActivityForResult(PhotoPreviewActivity.createIntentWithSelection(activity, photos,
				photos.indexOf((ImageItem) image.getTag()), selected, size), 0);
	}
}
