/*
 * Shows games in a grid, each cell with an icon loaded from its URL and a name. The three-argument
 * constructor makes the adapter its grid's click listener. A click there queues a download for the
 * game unless its package already has a task, then asks the callback to animate that cell's icon.
 * updateData replaces the cell list in place and redraws the grid.
 */
package com.cx.launcher.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.launcher.game.adapter.GameAnimationCallback;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.module.launcher.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** 游戏格子：图标和名称；带下载回调的（游戏文件夹的附近游戏）点了交给下载管理 */
public class GameGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final Context context;
	private final List<GameItem> items;
	/**
	 * Only the GridView constructor sets this, and only that constructor registers onItemClick, so
	 * a click never reaches a null callback.
	 */
	private GameAnimationCallback callback;

	public GameGridAdapter(Context context, List<GameItem> items) {
		this.context = context;
		this.items = items;
	}

	public GameGridAdapter(Context context, GridView grid, GameAnimationCallback callback) {
		// The adapter owns this empty list, so updateData can clear and refill it without touching
		// any list the caller holds.
		this(context, new ArrayList<GameItem>());
		this.callback = callback;
		grid.setOnItemClickListener(this);
	}

	public void updateData(List<GameItem> games) {
		// With the two-argument constructor, items is the caller's own list, so this clear also
		// empties that list.
		items.clear();
		items.addAll(games);
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameItem game = items.get(position);
		// The download manager is keyed by package name, so an existing task, whatever its state,
		// makes the click do nothing and no duplicate is queued.
		if (DownloadTaskManager.getInstance(context).getTask(game.packageName) != null)
			return;
		DownloadTaskManager.getInstance(context).addTask(new DownloadTask(game, DeviceNameResolver.getDownloadDir(context)), true);
		// The icon comes from the clicked cell itself, so the animation starts from where the user
		// touched.
		callback.playDownloadAnimation((ImageView) view.findViewById(R.id.game_icon));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GameItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.game_grid_item, parent, false);
		GameItem item = items.get(position);
		ImageUtils.displayImage((ImageView) convertView.findViewById(R.id.game_icon), item.iconUrl);
		((TextView) convertView.findViewById(R.id.game_name)).setText(item.name);
		return convertView;
	}
}
