/*
 * Builds one full-view page per picture in the list, loading each through the shared image loader.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cx.base.config.ImageConfig;
import com.cx.module.data.model.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** One page per picture of the pager's list; refresh shows the list again after a delete. */
class ImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final List items;

	ImagePagerAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a deleted picture's
	 * page is not kept.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Each page's key object is its ImageView itself.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage("file://" + ((ImageItem) items.get(position)).getPath(), view,
					ImageConfig.defaultOptions);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
