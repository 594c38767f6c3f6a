/*
 * Adds nothing to TitleBar and only gives the tidy screen a type of its own.
 */
package com.cx.module.photo.ui;

import android.view.View;

/** 照片整理页的标题栏 */
public class TidyTitleBar extends TitleBar {
	public TidyTitleBar(View root) {
		super(root);
	}
}
