/*
 * Grid adapter, item-click and long-click handler, and progress poller for one GridView. Positions
 * 0 to installed.size()-1 are installed games and the rest are recommended ones; getItem, getView
 * and both click handlers split on that boundary. Taps on recommended games drive
 * DownloadTaskManager. run() redraws every half second while any recommended task is running.
 */
package com.cx.launcher.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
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
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.module.launcher.ui.widget.CircleProgressBar;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.newsgps.util.ApkInstaller;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏文件夹的格子：先是文件夹里装了的游戏（点开打开，长按进编辑状态，编辑时点了移出文件夹），
 * 再是服务器推荐的游戏（点了交给下载管理，圆环显示下载进度，下完再点安装）。
 */
public class LocalGamesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, Runnable {
	/**
	 * Read by getView and the click handlers. Change it through setEditMode so the grid redraws.
	 */
	public boolean editing;
	private final Context context;
	private final GameAnimationCallback callback;
	private final List<GameItem> installed = new ArrayList<GameItem>();
	private final List<GameItem> recommended = new ArrayList<GameItem>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ItemSelectionListener selectionListener;
	private ItemClickListener itemClickListener;

	/**
	 * Takes over the grid's item-click and long-click listeners, replacing any set before.
	 */
	public LocalGamesAdapter(Context context, GridView grid, GameAnimationCallback callback) {
		this.context = context;
		this.callback = callback;
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
	}

	public void setSelectionListener(ItemSelectionListener listener) {
		this.selectionListener = listener;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setEditMode(boolean editing) {
		this.editing = editing;
		notifyDataSetChanged();
	}

	public void setInstalledApps(List<GameItem> games) {
		installed.clear();
		installed.addAll(games);
		notifyDataSetChanged();
	}

	public void refresh(List<GameItem> installedGames, List<GameItem> recommendedGames) {
		installed.clear();
		installed.addAll(installedGames);
		recommended.clear();
		// 装了的游戏不再作为推荐的出现
		for (GameItem game : recommendedGames)
			if (!GameDataManager.getInstance(context).isInstalled(game.packageName))
				recommended.add(game);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return installed.size() + recommended.size();
	}

	@Override
	public GameItem getItem(int position) {
		// For example, with 3 installed and 2 recommended games, count is 5 and position 4 maps to
		// recommended.get(1).
		return position < installed.size() ? installed.get(position) : recommended.get(position - installed.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.game_folder_item, parent, false);
		GameItem game = getItem(position);
		boolean mine = position < installed.size();
		ImageView icon = (ImageView) view.findViewById(R.id.game_icon);
		// Cleared first, so a recycled cell does not keep the previous game's icon.
		icon.setImageDrawable(null);
		if (mine) {
			try {
				icon.setImageDrawable(context.getPackageManager().getApplicationIcon(game.packageName));
			} catch (PackageManager.NameNotFoundException e) {
				// 刚卸载：留空
			}
		} else if (game.iconUrl != null && game.iconUrl.length() > 0) {
			ImageUtils.displayImage(icon, game.iconUrl);
		}
		((TextView) view.findViewById(R.id.game_name)).setText(game.name);
		// The delete badge shows only on installed games while editing; the recommend badge shows
		// only on recommended games.
		view.findViewById(R.id.game_delete).setVisibility(mine && editing ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.game_recommend).setVisibility(mine ? View.GONE : View.VISIBLE);
		// Installed games never show a progress ring. A recommended game shows one as soon as a
		// task exists for it.
		DownloadTask task = mine ? null : DownloadTaskManager.getInstance(context).getTask(game.packageName);
		CircleProgressBar progress = (CircleProgressBar) view.findViewById(R.id.game_progress);
		progress.setVisibility(task == null ? View.GONE : View.VISIBLE);
		// Progress is 100 when done, otherwise done*100/total by integer division, and 0 while
		// total is unknown. For example, 30 of 120 gives 25.
		if (task != null)
			progress.setProgress(task.state == DownloadTask.DONE ? 100 : task.total > 0 ? (int) (task.done * 100 / task.total) : 0);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameItem game = getItem(position);
		// An installed game is removed through the listener while editing, otherwise launched. A
		// package with no launch intent is ignored. itemClickListener must be set before editing.
		if (position < installed.size()) {
			if (editing) {
				itemClickListener.onLauncherItemRemoved(game);
			} else {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(game.packageName);
				if (launch != null)
					context.startActivity(launch);
			}
			return;
		}
		DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
		DownloadTask task = manager.getTask(game.packageName);
		if (task == null) {
			manager.addTask(new DownloadTask(game, DeviceNameResolver.getDownloadDir(context)), true);
			callback.playDownloadAnimation((ImageView) view.findViewById(R.id.game_icon));
		} else if (task.state == DownloadTask.DONE) {
			ApkInstaller.getInstance(context).install(task.file.getPath(), 0, game.packageName, null);
			return;
		} else {
			// An existing unfinished task is resumed rather than queued twice.
			manager.resumeTask(game.packageName);
		}
		// Removing before posting keeps a single polling loop even after several taps.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Recommended cells, and presses while already editing, are not consumed. Returning true
		// below consumes the press, so no click follows it.
		if (position >= installed.size() || editing)
			return false;
		selectionListener.onScrollFlagChanged(true);
		return true;
	}

	/** 有推荐的游戏在下载时，每半秒按进度重画一次 */
	@Override
	public void run() {
		// Redraws first, then reschedules only while some recommended task is RUNNING, so the loop
		// ends by itself once none are.
		notifyDataSetChanged();
		for (GameItem game : recommended) {
			DownloadTask task = DownloadTaskManager.getInstance(context).getTask(game.packageName);
			if (task != null && task.state == DownloadTask.RUNNING) {
				handler.postDelayed(this, 500);
				return;
			}
		}
	}
}
