package com.cx.huanji.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.cx.huanji.AnimRes;

/** 界面动画 */
public final class AnimationHelper {
	/** 进入选择（删除）状态时的过渡：刚隐藏的按钮淡出，页面淡入 */
	public static void playAnimation(Context context, ViewGroup layout, View button) {
		AlphaAnimation fade = new AlphaAnimation(0.6f, 1f);
		fade.setDuration(300);
		layout.startAnimation(fade);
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
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
