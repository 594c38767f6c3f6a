/*
 * Builds one fit-centred ImageView per photo, loads it from the photo's file path, and gives every
 * page the same tap listener.
 */
package com.cx.module.photo.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cx.module.data.model.ImageItem;
import com.cx.module.launcher.util.ImageUtils;

import java.util.List;

/** 大图页的每一页：一张照片，点一下显示或收起操作栏 */
public class PhotoPagerAdapter extends PagerAdapter {
	private final Context context;
	/**
	 * This is the caller's list itself. getCount reads its size live, so the page count follows
	 * changes once refresh runs.
	 */
	private final List photos;
	private final View.OnClickListener tapListener;

	public PhotoPagerAdapter(PhotoPreviewActivity activity, Context context, List photos,
			View.OnClickListener tapListener) {
		this.context = context;
		this.photos = photos;
		this.tapListener = tapListener;
	}

	/** 照片删了以后重排各页 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
		// Pages after a deleted photo therefore move on to their new photos.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, because instantiateItem returns that view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setOnClickListener(tapListener);
		ImageUtils.displayImage(view, "file://" + ((ImageItem) photos.get(position)).getPath());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
