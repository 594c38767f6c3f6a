/*
 * Shows the poor-quality photos as a flat grid, one ImageItem per cell, with PhotoChecks handling
 * selection, select-all and delete over the same list. A delete shrinks the list in place, sets
 * changed once anything went, and always calls the change listener. PhotoChecks gets a null
 * preview listener here, so image taps open no preview.
 */
package com.cx.tidy.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.listener.SelectionListener;

import java.util.ArrayList;
import java.util.Collection;

/** 质量差的照片，一张一格 */
public class UselessAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList items;
	private final PhotoChangeListener changeListener;
	final PhotoChecks checks;
	public boolean changed;

	public UselessAdapter(Context context, ArrayList items, Collection selected, int checkedIndex, int checkedIndex2,
			PhotoChangeListener changeListener, SelectionListener selectionListener) {
		this.context = context;
		this.items = items;
		this.changeListener = changeListener;
		// Selection starts from the given paths that also appear in items.
		checks = new PhotoChecks(context, selected, items, selectionListener, null);
	}

	public void setData(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public ArrayList getItems() {
		return items;
	}

	public ArrayList getSelectedPaths() {
		return checks.getSelectedPaths();
	}

	public void updateSelection(ArrayList selected, long size) {
		checks.update(selected, size);
		notifyDataSetChanged();
	}

	public void selectAll(boolean all) {
		checks.selectAll(items, all);
		notifyDataSetChanged();
	}

	public int deleteSelected() {
		int deleted = checks.deleteSelected(items);
		changed |= deleted > 0;
		changeListener.onPhotosChanged();
		return deleted;
	}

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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(PhotoLayouts.photo_cell, parent, false);
			// Height is a quarter of the parent width, e.g. 1080 px gives 270 px. It is set only
			// when a cell is inflated, so reused cells keep their first height.
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
		}
		// bind sets the check state, tags and image on every call, so reused cells show the right
		// photo.
		checks.bind(view, (ImageItem) items.get(position));
		return view;
	}
}
