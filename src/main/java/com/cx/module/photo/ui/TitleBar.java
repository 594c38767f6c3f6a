/*
 * Looks up the title and right-hand views once, in the constructor, and drives them from then on.
 * The back button is looked up again on each call.
 */
package com.cx.module.photo.ui;

import android.view.View;
import android.widget.TextView;

import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoStrings;

/** 照片页的标题栏：返回、标题，右边的全选（勾上时为取消全选） */
public class TitleBar {
	protected final View root;
	private final TextView titleView;
	private final TextView rightView;

	public TitleBar(View root) {
		this.root = root;
		titleView = (TextView) root.findViewById(PhotoIds.title);
		rightView = (TextView) root.findViewById(PhotoIds.right);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setBackListener(View.OnClickListener listener) {
		getBackButton().setOnClickListener(listener);
	}

	public View getBackButton() {
		return root.findViewById(PhotoIds.back);
	}

	/** 右边的全选；checked 为已全选 */
	public void setRightAction(View.OnClickListener listener, boolean checked) {
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(listener);
		// The right view's selected state records whether everything is checked. isRightChecked
		// reads it back, and the text switches to match it.
		rightView.setSelected(checked);
		rightView.setText(checked ? PhotoStrings.select_none : PhotoStrings.select_all);
	}

	public boolean isRightChecked() {
		return rightView.isSelected();
	}

	/** 没有照片了：收起右边的操作 */
	public void reset() {
		// This only hides the view. Its listener and selected state stay until setRightAction runs
		// again.
		rightView.setVisibility(View.GONE);
	}
}
