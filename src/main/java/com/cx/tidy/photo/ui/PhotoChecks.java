/*
 * Keeps a check screen's selection as a list of paths plus the sum of their sizes, and reports
 * every toggle, select-all, update and delete to the SelectionListener. Adapters create it from
 * their photos and call bind or bindRow for each cell. The check box toggles through onClick and
 * the image goes to the preview listener. Deletes go through FileManager and shrink the caller's
 * list in place.
 */
package com.cx.tidy.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cx.module.data.model.ImageItem;
import com.cx.module.data.source.FileManager;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.photo.PhotoGroup;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.listener.SelectionListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 整理照片页的选择：选中照片的路径和总大小，全选，删除所选（文件和媒体库的行）；
 * 每张照片一格：缩略图，点勾选框选中或取消，点图看大图。
 */
public class PhotoChecks implements View.OnClickListener {
	private final Context context;
	/**
	 * Stores paths rather than photos, so a photo is matched by its path string.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Sum of getSize over the selected photos; it must be adjusted alongside every change to
	 * selected.
	 */
	private long selectedSize;
	private final SelectionListener listener;
	private final View.OnClickListener previewListener;

	PhotoChecks(Context context, Collection selectedPaths, List photos, SelectionListener listener,
			View.OnClickListener previewListener) {
		this.context = context;
		this.listener = listener;
		this.previewListener = previewListener;
		for (Object o : photos) {
			ImageItem photo = (ImageItem) o;
			// Only paths that appear in photos are kept, so a passed-in path with no matching
			// photo here is dropped.
			if (selectedPaths.contains(photo.getPath())) {
				selected.add(photo.getPath());
				selectedSize += photo.getSize();
			}
		}
		// 带着勾选进来时，删除按钮一开始就显示张数
		notifyListener();
	}

	public ArrayList getSelectedPaths() {
		// Returns a copy, so callers cannot change the selection apart from its size total.
		return new ArrayList<String>(selected);
	}

	public long getSelectedSize() {
		return selectedSize;
	}

	boolean isSelected(ImageItem photo) {
		return selected.contains(photo.getPath());
	}

	/** 大图页交回的选择 */
	void update(ArrayList paths, long size) {
		selected.clear();
		selected.addAll(paths);
		// The size is taken as given and is not recomputed from the paths.
		selectedSize = size;
		notifyListener();
	}

	void selectAll(List photos, boolean all) {
		selected.clear();
		selectedSize = 0;
		for (Object o : photos) {
			// With all set to false, the loop only leaves the selection empty and the size at
			// zero.
			if (all) {
				selected.add(((ImageItem) o).getPath());
				selectedSize += ((ImageItem) o).getSize();
			}
		}
		notifyListener();
	}

	/** 删掉所选照片，并从 photos 里去掉；返回删掉的张数 */
	int deleteSelected(List photos) {
		FileManager files = new FileManager(context);
		int deleted = 0;
		for (Iterator it = photos.iterator(); it.hasNext();) {
			ImageItem photo = (ImageItem) it.next();
			// A photo leaves the list and the selection only when the file delete returned true; a
			// failed one stays selected.
			if (selected.contains(photo.getPath()) && files.delete(photo)) {
				// Iterator removal is needed because the loop walks the same list it shrinks.
				it.remove();
				selected.remove(photo.getPath());
				selectedSize -= photo.getSize();
				deleted++;
			}
		}
		notifyListener();
		return deleted;
	}

	/** 删掉各行里所选的照片，空了的行去掉；返回删掉的张数 */
	int deleteFromRows(ArrayList rows) {
		int deleted = 0;
		// Each row's delete also notifies the listener, so it fires once per row.
		for (Object row : rows)
			deleted += deleteSelected(((PhotoGroup) row).getPhotos());
		// Walks backwards so that removing a row does not shift the rows still to be checked.
		for (int i = rows.size() - 1; i >= 0; i--)
			if (((PhotoGroup) rows.get(i)).getPhotos().isEmpty())
				rows.remove(i);
		return deleted;
	}

	/** 一行照片：columnCount 格，照片不够时后面的格子空着 */
	void bindRow(LinearLayout cells, PhotoGroup row, int columnCount, int width) {
		cells.removeAllViews();
		for (int i = 0; i < columnCount; i++) {
			View cell = LayoutInflater.from(context).inflate(PhotoLayouts.photo_cell, cells, false);
			// Zero width with weight 1 splits the row evenly. Height is the width divided by the
			// columns, e.g. 1080 px over 4 columns gives 270 px cells.
			cells.addView(cell, new LinearLayout.LayoutParams(0, width / columnCount, 1));
			// Cells past the row's photos become INVISIBLE, keeping their space so a short row
			// stays aligned to the columns.
			if (i < row.getPhotos().size())
				bind(cell, (ImageItem) row.getPhotos().get(i));
			else
				cell.setVisibility(View.INVISIBLE);
		}
	}

	private void notifyListener() {
		if (listener != null)
			listener.onSelectionChanged(selected.size(), selectedSize);
	}

	/** 一格照片 */
	void bind(View cell, ImageItem photo) {
		CheckBox check = (CheckBox) cell.findViewById(PhotoIds.check);
		// Both views carry the photo as their tag, so onClick and the preview listener can tell
		// which photo was tapped.
		check.setTag(photo);
		check.setChecked(isSelected(photo));
		check.setOnClickListener(this);
		ImageView image = (ImageView) cell.findViewById(PhotoIds.image);
		image.setTag(photo);
		image.setOnClickListener(previewListener);
		// The path is turned into a file URI for the image loader.
		ImageUtils.displayImage(image, "file://" + photo.getPath());
	}

	@Override
	public void onClick(View v) {
		ImageItem photo = (ImageItem) v.getTag();
		// remove returns true when the path was selected, so one call both tests and deselects.
		if (selected.remove(photo.getPath())) {
			selectedSize -= photo.getSize();
		} else {
			selected.add(photo.getPath());
			selectedSize += photo.getSize();
		}
		((CheckBox) v).setChecked(isSelected(photo));
		notifyListener();
	}
}
