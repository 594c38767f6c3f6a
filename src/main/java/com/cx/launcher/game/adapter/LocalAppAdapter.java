/*
 * List adapter over ApkInfo entries whose row button adds the app to the launcher store. A tap
 * marks the app, stores it, drops it from this list and tells the callback, so the list shrinks
 * until it is empty.
 */
package com.cx.launcher.game.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.store.LauncherDataStore;

import java.util.ArrayList;
import java.util.List;

/** 添加游戏页的本地页：装了但不在文件夹里的游戏，点“添加”放进文件夹 */
public class LocalAppAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final LauncherDataStore store;
	private final GameDataCallback callback;
	private final List<ApkInfo> apps = new ArrayList<ApkInfo>();

	public LocalAppAdapter(Context context, ListView listView, LauncherDataStore store, GameDataCallback callback) {
		this.context = context;
		this.store = store;
		this.callback = callback;
	}

	public void setData(List<ApkInfo> list) {
		apps.clear();
		apps.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public ApkInfo getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.more_game_item, parent, false);
		// The size slot of the shared row layout shows the version name here.
		ApkInfo app = apps.get(position);
		((TextView) view.findViewById(R.id.more_game_name)).setText(app.label);
		((TextView) view.findViewById(R.id.more_game_size)).setText(app.versionName);
		// The icon comes from the installed package. A package that is gone shows no icon instead
		// of failing.
		ImageView icon = (ImageView) view.findViewById(R.id.more_game_icon);
		try {
			icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
		} catch (PackageManager.NameNotFoundException e) {
			icon.setImageDrawable(null);
		}
		TextView add = (TextView) view.findViewById(R.id.more_game_action);
		add.setText(R.string.launcher_game_add);
		// The tag carries the app, so onClick knows which row was tapped.
		add.setTag(app);
		add.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		ApkInfo app = (ApkInfo) v.getTag();
		app.setAddedToLauncher(true);
		store.addApp(app);
		// Removes the same object that was taken from the tag.
		apps.remove(app);
		notifyDataSetChanged();
		// onGameAdded always fires before onLocalAppsEmpty. onLocalAppsEmpty comes only when this
		// tap removed the last entry.
		callback.onGameAdded(app.packageName);
		if (apps.isEmpty())
			callback.onLocalAppsEmpty();
	}
}
