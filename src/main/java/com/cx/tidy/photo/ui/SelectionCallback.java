package com.cx.tidy.photo.ui;

import com.cx.module.photo.listener.SelectionListener;

/** 相似照片页的选择回调 */
public interface SelectionCallback extends SelectionListener {
}
