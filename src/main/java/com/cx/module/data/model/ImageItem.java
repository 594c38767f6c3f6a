package com.cx.module.data.model;

import java.io.File;

/** 一张图片 */
public class ImageItem extends MediaFile {
	public ImageItem(File file) {
		super(file);
	}
}
