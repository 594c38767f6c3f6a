package com.cx.huanji.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/** 进入选择（删除）状态时的过渡：刚隐藏的按钮淡出，页面淡入 */
public final class AnimationHelper {
	public static void playAnimation(Context context, ViewGroup layout, View button) {
		AlphaAnimation fade = new AlphaAnimation(0.6f, 1f);
		fade.setDuration(300);
		layout.startAnimation(fade);
	}

	/** dp 换成像素，四舍五入。 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
