/*
 * Static helpers for screen effects and locale: a short fade-in, activity transitions, a language
 * code taken from the current locale, and dp-to-pixel conversion.
 */
package com.cx.huanji.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.cx.huanji.AnimRes;
import com.cx.huanji.data.view.DensityUtil;

/** 界面动画 */
public final class AnimationHelper {
	/** 进入选择（删除）状态时的过渡：刚隐藏的按钮淡出，页面淡入 */
	public static void playAnimation(Context context, ViewGroup layout, View button) {
		// Fades the layout from 60% to full opacity over 300 ms.
		AlphaAnimation fade = new AlphaAnimation(0.6f, 1f);
		fade.setDuration(300);
		layout.startAnimation(fade);
	}

	/** 界面语言：0 简体中文，1 繁体中文，2 其他 */
	public static int getLanguage(Context context) {
		java.util.Locale locale = context.getResources().getConfiguration().locale;
		if (!"zh".equals(locale.getLanguage())) {
			return 2;
		}
		String country = locale.getCountry();
		// Chinese with region TW, HK or MO gives 1; any other Chinese region, or none, gives 0. So
		// zh_CN gives 0 and zh_HK gives 1.
		return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 1 : 0;
	}

	/** 弹出页的切换动画：exit 为 false 时新页从下方滑入，为 true 时关闭的页向下滑出；horizontal 时左右滑动 */
	public static void applyTransition(Activity activity, boolean horizontal, boolean exit) {
		if (horizontal)
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		else if (exit)
			activity.overridePendingTransition(0, AnimRes.push_bottom_out);
		else
			activity.overridePendingTransition(AnimRes.push_bottom_in, 0);
	}

	/** dp 换成像素，四舍五入。 */
	public static int dip2px(Context context, float dp) {
		return DensityUtil.dipToPx(context, dp);
	}
}
