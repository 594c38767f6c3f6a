/*
 * Presents a fixed list of installed apps as one expandable group and keeps the ticked ones as a
 * set of package names. The constructor pre-ticks the apps whose names appear in keys. toggle and
 * setAllChecked change the set, redraw, and report the selected and total counts to ChAppListener.
 * getSelectedItems turns the ticked apps into APK transfer entries through ChooseAppAdapter.apkOf.
 * The header methods let a pinned header show the group title.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.model.TransferFileInfo;
import com.cx.huanji.R;
import com.cx.huanji.ui.widget.HeaderUpdateListener;
import com.cx.huanji.util.FileFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/** The app-data page's list: one group of the installed apps, each ticked to send its APK. */
public class ChAppAdapter extends BaseExpandableListAdapter implements HeaderUpdateListener {
	private final Context context;
	private final List<ApplicationInfo> apps;
	private final ChAppListener listener;
	/**
	 * Package names in tick order. Because it is a set, ticking the same app twice keeps one
	 * entry.
	 */
	private final LinkedHashSet<String> selected = new LinkedHashSet<>();

	public ChAppAdapter(Context context, List<ApplicationInfo> apps, Collection<String> keys, ChAppListener listener) {
		this.context = context;
		this.apps = apps;
		this.listener = listener;
		// Only keys that name an app in the list are kept. Unknown names, or a null collection,
		// leave nothing ticked.
		if (keys != null)
			for (ApplicationInfo app : apps)
				if (keys.contains(app.packageName))
					selected.add(app.packageName);
	}

	public void setAllChecked(boolean checked) {
		selected.clear();
		// Unticking clears everything; ticking adds every package in list order.
		if (checked)
			for (ApplicationInfo app : apps)
				selected.add(app.packageName);
		notifyDataSetChanged();
		listener.onSelectCountChanged(selected.size(), apps.size());
	}

	public boolean isAllChecked() {
		// An empty list never counts as all checked, even though 0 equals 0.
		return !apps.isEmpty() && selected.size() == apps.size();
	}

	public ArrayList<String> getSelectedKeys() {
		// Returns a copy, so callers can't change the selection.
		return new ArrayList<>(selected);
	}

	/** The APKs of the ticked apps, to send. */
	public ArrayList<TransferFileInfo> getSelectedItems() {
		PackageManager pm = context.getPackageManager();
		ArrayList<TransferFileInfo> items = new ArrayList<>();
		// Walks apps rather than the set, so entries come out in list order.
		for (ApplicationInfo app : apps)
			if (selected.contains(app.packageName))
				items.add(ChooseAppAdapter.apkOf(app, pm));
		return items;
	}

	@Override
	public int getGroupCount() {
		// Always a single group holding every app.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return apps.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the whole app list.
		return apps;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return apps.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
		updateHeader(view, groupPosition);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
		final ApplicationInfo app = apps.get(childPosition);
		PackageManager pm = context.getPackageManager();
		((ImageView) view.findViewById(R.id.file_icon)).setImageDrawable(app.loadIcon(pm));
		((TextView) view.findViewById(R.id.file_name)).setText(app.loadLabel(pm));
		((TextView) view.findViewById(R.id.file_info)).setText(FileFormatter.formatSize(new File(app.sourceDir).length()));
		((CheckBox) view.findViewById(R.id.img_check)).setChecked(selected.contains(app.packageName));
		return view;
	}

	/** A tap on an app ticks or unticks it. */
	public void toggle(int childPosition) {
		String key = apps.get(childPosition).packageName;
		// remove returns false when the key was absent, so the same call unticks or ticks.
		if (!selected.remove(key))
			selected.add(key);
		notifyDataSetChanged();
		listener.onSelectCountChanged(selected.size(), apps.size());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getHeaderView() {
		// Inflated without a parent, so layout params are set by hand to fill the width.
		View header = LayoutInflater.from(context).inflate(R.layout.item_group, null);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return header;
	}

	@Override
	public void updateHeader(View headerView, int firstVisibleGroupPos) {
		((TextView) headerView.findViewById(R.id.group_title)).setText(context.getString(R.string.ch_app_group,
				apps.size()));
	}
}
