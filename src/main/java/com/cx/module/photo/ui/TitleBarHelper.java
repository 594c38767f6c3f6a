/*
 * Adds menu and cancel buttons to TitleBar and finds them by id on each call. hideMenu leaves
 * cancel as it is, while showMenu also hides cancel and setCancelListener reveals it.
 */
package com.cx.module.photo.ui;

import android.view.View;

import com.cx.module.photo.PhotoIds;

/** 相册页的标题栏：返回、菜单；多选时菜单换成取消 */
public class TitleBarHelper extends TitleBar {
	public TitleBarHelper(View root) {
		super(root);
	}

	/** 返回和菜单都交给 listener */
	public void setClickListener(View.OnClickListener listener) {
		setBackListener(listener);
		root.findViewById(PhotoIds.menu).setOnClickListener(listener);
		// Cancel gets the same listener but stays hidden until setCancelListener shows it and
		// replaces that listener.
		root.findViewById(PhotoIds.cancel).setOnClickListener(listener);
	}

	public void hideMenu() {
		root.findViewById(PhotoIds.menu).setVisibility(View.GONE);
	}

	public void showMenu() {
		root.findViewById(PhotoIds.menu).setVisibility(View.VISIBLE);
		root.findViewById(PhotoIds.cancel).setVisibility(View.GONE);
	}

	public void setCancelListener(View.OnClickListener listener) {
		View cancel = root.findViewById(PhotoIds.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(listener);
	}
}
