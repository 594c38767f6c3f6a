/*
 * Converts contact icons between Base64 strings and bitmaps: encode writes a lossless PNG as one
 * unbroken Base64 line, and decode reverses it.
 */
package com.cx.huanji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** 联系人头像在 Base64 文本与图片之间转换 */
public final class IconUtil {
	public static Bitmap decode(String text) {
		byte[] bytes = Base64.decode(text, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** 没有头像时为 null */
	public static String encode(Bitmap icon) {
		if (icon == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
