package com.cx.huanji.ui;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ExpandableListView;

import com.cx.huanji.ui.adapter.ChAppAdapter;
import com.cx.huanji.ui.adapter.ChooseAppAdapter;

import java.util.ArrayList;
import java.util.List;

/** Reads the installed apps on a worker thread, then shows them with the given ones ticked and the settings above. */
class LoadSelectionTask implements Runnable {
	private final ChAppDataActivity activity;
	private final ArrayList<String> keys;

	LoadSelectionTask(ChAppDataActivity activity, ArrayList<String> keys) {
		this.activity = activity;
		this.keys = keys;
	}

	/**
	 * installedApps runs on whatever thread calls run; only the UI step is posted to mainHandler.
	 */
	@Override
	public void run() {
		final List<ApplicationInfo> apps = ChooseAppAdapter.installedApps(activity);
		activity.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A finishing activity is left untouched.
				if (activity.isFinishing())
					return;
				// The adapter is set first: GroupClickListener ignores taps while it is null, and
				// the list needs it before expandGroup(0) can open the apps group.
				activity.adapter = new ChAppAdapter(activity, apps, keys, activity.listener);
				activity.initSettingItems();
				activity.expandableList.setAdapter(activity.adapter);
				activity.expandableList.expandGroup(0);
				activity.expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
						// A child tap toggles that row by its child index; true consumes the tap.
						activity.adapter.toggle(child);
						return true;
					}
				});
				// Reported last, once the list is filled and clickable.
				activity.listener.onLoadFinished();
			}
		});
	}
}
