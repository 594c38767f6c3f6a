/*
 * Shows PhotoGroup rows as list rows of up to six square cells and prints a day's title only where
 * the title changes. It owns the multi-select state and the selected paths, which other listeners
 * read through getSelected. A photo tap opens PhotoPreviewActivity over all photos flattened in
 * display order. A check box tap toggles that photo's path and relabels the activity's delete
 * button.
 */
package com.cx.module.photo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.module.data.model.ImageItem;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.PhotoStrings;

import java.util.ArrayList;

/** 相册按天分行；点照片看大图，多选时点勾选框选中 */
public class PhotoAdapter extends BaseAdapter implements View.OnClickListener {
	private final PhotoMainActivity activity;
	private final ArrayList groups;
	/**
	 * Selected photos are kept by path. Each check box tap toggles one path, so no path appears
	 * twice.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private boolean multiCheck;

	public PhotoAdapter(PhotoMainActivity activity, ArrayList groups) {
		this.activity = activity;
		this.groups = groups;
	}

	public boolean isMultiCheck() {
		return multiCheck;
	}

	public void setMultiCheck(boolean multiCheck) {
		this.multiCheck = multiCheck;
		selected.clear();
		notifyDataSetChanged();
	}

	public ArrayList getSelected() {
		return selected;
	}

	/** 全部照片，按显示的顺序 */
	ArrayList<ImageItem> getPhotos() {
		ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
		for (Object group : groups)
			photos.addAll(((PhotoGroup) group).getItems());
		return photos;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(activity).inflate(PhotoLayouts.photo_row, parent, false);
		PhotoGroup group = (PhotoGroup) groups.get(position);
		PhotoGroup previous = position > 0 ? (PhotoGroup) groups.get(position - 1) : null;
		TextView time = (TextView) view.findViewById(PhotoIds.time);
		// The title is hidden when the row above has the same title, so consecutive rows of one
		// day show it once.
		time.setVisibility(previous != null && previous.getTitle().equals(group.getTitle()) ? View.GONE : View.VISIBLE);
		time.setText(group.getTitle());
		LinearLayout cells = (LinearLayout) view.findViewById(PhotoIds.cells);
		// Cells are rebuilt on every bind, so a recycled row keeps none of its old cells.
		cells.removeAllViews();
		for (int i = 0; i < 6; i++) {
			View cell = LayoutInflater.from(activity).inflate(PhotoLayouts.photo_cell, cells, false);
			// Weight 1 on zero width splits the row six ways, and the height is a sixth of the
			// list's width: 120 px on a 720 px list.
			cells.addView(cell, new LinearLayout.LayoutParams(0, parent.getWidth() / 6, 1));
			if (i >= group.getItems().size()) {
				// INVISIBLE keeps the slot's space, so photos in a short row stay as wide as
				// photos in a full row.
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			ImageItem photo = (ImageItem) group.getItems().get(i);
			ImageView image = (ImageView) cell.findViewById(PhotoIds.image);
			ImageUtils.displayImage(image, "file://" + photo.getPath());
			image.setTag(photo);
			image.setOnClickListener(this);
			CheckBox check = (CheckBox) cell.findViewById(PhotoIds.check);
			check.setVisibility(multiCheck ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(photo.getPath()));
			check.setTag(photo);
			check.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		ImageItem photo = (ImageItem) v.getTag();
		if (v instanceof CheckBox) {
			// remove returns false when the path was absent, and the path is then added, so each
			// tap toggles.
			if (!selected.remove(photo.getPath()))
				selected.add(photo.getPath());
			if (activity.deleteButton != null) {
				String label = activity.getString(PhotoStrings.check_delete);
				// With three paths selected the label ends in [3]. With none it is the bare label
				// and the button is disabled.
				activity.deleteButton.setText(selected.isEmpty() ? label : label + "[" + selected.size() + "]");
				activity.deleteButton.setEnabled(!selected.isEmpty());
			}
			return;
		}
		ArrayList<ImageItem> photos = getPhotos();
		if (multiCheck) {
			long size = 0;
			for (ImageItem p : photos)
				if (selected.contains(p.getPath()))
					size += p.getSize();
			// The preview gets a copy of the selection plus the summed size of the selected
			// photos.
			activity.startActivityForResult(PhotoPreviewActivity.createIntentWithSelection(activity, photos,
					photos.indexOf(photo), new ArrayList<String>(selected), size), 1);
		} else {
			activity.startActivityForResult(PhotoPreviewActivity.createIntent(activity, photos, photos.indexOf(photo), 0), 1);
		}
	}
}
