package com.cx.huanji.util;

import android.content.Context;

import com.cx.huanji.R;

import java.util.Arrays;

public final class StringUtils {
	/** 商务渠道（config.xml 的 business_channels）才显示精品推荐 */
	public static boolean isBusinessChannel(Context context, String channel) {
		return Arrays.asList(context.getResources().getStringArray(R.array.business_channels)).contains(channel);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
