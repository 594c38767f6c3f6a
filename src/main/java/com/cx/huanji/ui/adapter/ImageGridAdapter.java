/*
 * Supplies the grouped file list with what it needs for pictures: the images content URI, the
 * picture extensions, an ImageItem per file and a key per file, which is the name of its folder.
 * The album icon is the first picture of the group. The open album is shown through the child
 * adapter built here, a grid whose tick boxes record picked files by path. getSelection and
 * setSelection carry the open album's folder name and its files out of this adapter and back in.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cx.huanji.IdRes;
import com.cx.huanji.R;
import com.cx.huanji.model.ImageSelection;
import com.cx.module.data.dao.MediaDao;
import com.cx.module.data.model.ImageItem;
import com.cx.module.data.model.MediaFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/** The albums of the picture screen (by folder name) and the grid of the open album. */
public class ImageGridAdapter extends GroupedFilesAdapter<String> {
	/**
	 * Lower-case with the leading dot; both extensions() and groupOf test against this same array.
	 */
	public static final String[] EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };
	private final DisplayImageOptions options;

	public ImageGridAdapter(Context context, int fmFlag, DisplayImageOptions options) {
		super(context, fmFlag);
		this.options = options;
	}

	@Override
	Uri contentUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	String[] extensions() {
		return EXTENSIONS;
	}

	@Override
	String groupOf(File file) {
		// A file without one of EXTENSIONS gets null instead of a group. Every other file is keyed
		// by the bare name of its folder, so /a/DCIM/Camera/x.jpg gives "Camera", and two folders
		// with the same name in different places share one key.
		return MediaDao.hasExtension(file.getName(), EXTENSIONS) ? file.getParentFile().getName() : null;
	}

	@Override
	MediaFile newItem(File file) {
		return new ImageItem(file);
	}

	@Override
	String groupTitle(String group) {
		// The key is already the folder name, so it is shown unchanged as the album title.
		return group;
	}

	@Override
	void showIcon(ImageView view, List<MediaFile> items) {
		// An empty group passes null, which showImage ignores, so the icon view keeps whatever it
		// showed before.
		showImage(view, items.isEmpty() ? null : items.get(0));
	}

	public ImageSelection getSelection() {
		// Null while no album is open; otherwise it pairs the open folder name with that folder's
		// list from files.
		return openGroup == null ? null : new ImageSelection(openGroup, files.get(openGroup));
	}

	public void setSelection(ImageSelection selection) {
		// Only the open album is restored; the ticked set is left as it is. selection must not be
		// null.
		openGroup = selection.folder;
	}

	final void showImage(ImageView view, MediaFile item) {
		// With no item, or before ImageLoader has been set up, nothing is loaded and the view is
		// left unchanged.
		if (item != null && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage("file://" + item.getPath(), view, options);
	}

	@Override
	BaseAdapter newChildAdapter(final List<MediaFile> items) {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/** A picture; its tick box toggles it. */
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null)
					view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
				final MediaFile item = items.get(position);
				// The item is stored under the IdRes.image_item key, so other tags on the same
				// view are left alone.
				view.setTag(IdRes.image_item, item);
				showImage((ImageView) view.findViewById(R.id.image_view), item);
				CheckBox check = (CheckBox) view.findViewById(IdRes.img_check);
				check.setVisibility(ticking() ? View.VISIBLE : View.GONE);
				// The click listener is replaced on every bind so a recycled cell acts on this
				// position's item, not the one it showed before.
				check.setOnClickListener(null);
				check.setChecked(selected.contains(item.getPath()));
				check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click has already flipped the box, so isChecked() is the new state
						// that is recorded for this path.
						setTicked(item.getPath(), ((CheckBox) v).isChecked());
						notifySelection(true);
					}
				});
				return view;
			}
		};
	}
}
