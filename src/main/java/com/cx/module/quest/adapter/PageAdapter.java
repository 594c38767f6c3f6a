/*
 * Builds each page item as a fresh view with no recycling: the title, the stock launcher icon at
 * half alpha for apps that are not installed, and click and long-click listeners. setItems can
 * replace the items list, but only getCount allows it to be null.
 */
package com.cx.module.quest.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.module.launcher.model.LauncherItem;
import com.cx.module.quest.widget.ScrollLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * The items of an old phone's launcher pages: an app opens when it is installed here, else its
 * received APK is offered for install; a long press starts the layout's edit mode, in which taps do nothing.
 */
public class PageAdapter {
	private final Context context;
	private ArrayList items;
	private final int devicePosition;
	private final ScrollLayout layout;
	private boolean editMode;

	public PageAdapter(Context context, ArrayList items, int devicePosition, ScrollLayout layout, boolean editMode) {
		this.context = context;
		this.items = items;
		this.devicePosition = devicePosition;
		this.layout = layout;
		this.editMode = editMode;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public View getView(int index, ViewGroup parent) {
		final LauncherItem item = (LauncherItem) items.get(index);
		View view = LayoutInflater.from(context).inflate(R.layout.launcher_page_item, parent, false);
		((TextView) view.findViewById(R.id.tv_item_title)).setText(item.title);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_item_icon);
		icon.setImageResource(R.drawable.ic_launcher);
		icon.setAlpha(item.installed ? 1f : 0.5f);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// editMode is read when the tap happens, so setEditMode also governs views built
				// earlier.
				if (!editMode)
					open(item);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				layout.setEditMode(true);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return view;
	}

	private void open(LauncherItem item) {
		// An installed item uses its package's launch intent. Any other item's path is sent as a
		// file Uri with the APK MIME type to whatever activity views it.
		Intent intent = item.installed ? context.getPackageManager().getLaunchIntentForPackage(item.packageName)
				: new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(item.path)),
						"application/vnd.android.package-archive");
		// getLaunchIntentForPackage returns null for a package it cannot find or one with no
		// launcher activity, and the tap then does nothing.
		if (intent == null)
			return;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing on this phone opens it
		}
	}
}
