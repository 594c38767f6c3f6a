/*
 * Shows PhotoGroup rows in a plain list, with PhotoChecks laying each row out into columnCount
 * cells sized from the parent width. Selection covers all photos of all rows together. After a
 * delete, emptied rows are dropped, changed is set if anything went, and the change listener is
 * called every time.
 */
package com.cx.tidy.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.module.photo.PhotoGroup;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.listener.SelectionListener;
import com.cx.tidy.photo.PhotoScanner;

import java.util.ArrayList;
import java.util.Collection;

/** 按天分行的照片（一行至多 columnCount 张），一天的第一行带日期 */
public class ScreenShotAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList groups;
	private final int columnCount;
	private final PhotoChangeListener changeListener;
	final PhotoChecks checks;
	/**
	 * Once true it stays true; it records that at least one delete succeeded.
	 */
	public boolean changed;

	public ScreenShotAdapter(Context context, ArrayList groups, Collection selected, int checkedIndex, int checkedIndex2,
			int columnCount, PhotoChangeListener changeListener, SelectionListener selectionListener,
			View.OnClickListener itemClickListener) {
		this.context = context;
		this.groups = groups;
		this.columnCount = columnCount;
		this.changeListener = changeListener;
		// Selection starts from the photos of all rows, flattened by collectPaths.
		checks = new PhotoChecks(context, selected, PhotoScanner.collectPaths(groups), selectionListener,
				itemClickListener);
	}

	public void setData(ArrayList groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	public ArrayList getGroups() {
		return groups;
	}

	public ArrayList getSelectedPaths() {
		return checks.getSelectedPaths();
	}

	public void updateSelection(ArrayList selected, long size) {
		checks.update(selected, size);
		notifyDataSetChanged();
	}

	public void selectAll(boolean all) {
		checks.selectAll(PhotoScanner.collectPaths(groups), all);
		notifyDataSetChanged();
	}

	/** 删掉所选照片，空了的行去掉，界面重排 */
	public int deleteSelected() {
		int deleted = checks.deleteFromRows(groups);
		changed |= deleted > 0;
		// Called even when nothing was deleted.
		changeListener.onPhotosChanged();
		return deleted;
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
		// Row views are reused, so everything below is set again on each bind.
		if (view == null)
			view = LayoutInflater.from(context).inflate(PhotoLayouts.photo_row, parent, false);
		PhotoGroup group = (PhotoGroup) groups.get(position);
		TextView time = (TextView) view.findViewById(PhotoIds.time);
		// A date shows when the timestamp differs from the row above: with timestamps A, A, B it
		// shows on rows 0 and 2.
		boolean first = position == 0 || ((PhotoGroup) groups.get(position - 1)).getTimestamp() != group.getTimestamp();
		time.setVisibility(first ? View.VISIBLE : View.GONE);
		time.setText(group.getTitle());
		LinearLayout cells = (LinearLayout) view.findViewById(PhotoIds.cells);
		// Uses the parent's current width, so the list must be laid out before rows are bound.
		checks.bindRow(cells, group, columnCount, parent.getWidth());
		return view;
	}
}
