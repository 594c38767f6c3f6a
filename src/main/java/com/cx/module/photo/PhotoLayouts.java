package com.cx.module.photo;

import com.cx.huanji.R;

public final class PhotoLayouts {
	public static final int act_photo_preview = R.layout.act_photo_preview;
}
