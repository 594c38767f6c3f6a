/*
 * Small view helpers: a dp-to-pixel conversion, and a refresh that tells a pager's or a list's
 * adapter that its data changed.
 */
package com.cx.tidy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cx.huanji.data.view.DensityUtil;

public final class ViewHelper {
	/** dp 换算成像素，四舍五入 */
	public static int getPxForDp(Context context, float dp) {
		return DensityUtil.dipToPx(context, dp);
	}

	/** 回到界面时按数据重排列表或翻页（别处可能删了照片） */
	public static void refresh(View view, Context context) {
		// Only a ViewPager with an adapter, or an AdapterView backed by a BaseAdapter, is
		// refreshed; any other view, and null, are left alone.
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null)
			((ViewPager) view).getAdapter().notifyDataSetChanged();
		else if (view instanceof AdapterView && ((AdapterView) view).getAdapter() instanceof BaseAdapter)
			((BaseAdapter) ((AdapterView) view).getAdapter()).notifyDataSetChanged();
	}
}
