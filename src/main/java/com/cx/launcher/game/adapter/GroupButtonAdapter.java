/*
 * Grid adapter for server-supplied group buttons that also acts as their click listener. Each row
 * carries its button as the view tag. A click dispatches on the button's action to open one of
 * three pages. Any other button with a download URL queues that game and asks the callback to
 * animate its icon.
 */
package com.cx.launcher.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.huanji.ui.DownloadTaskActivity;
import com.cx.launcher.game.ui.AddGameActivity;
import com.cx.launcher.game.ui.GameGuideActivity;
import com.cx.module.launcher.model.DesktopInfo;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.module.launcher.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** 游戏文件夹的分组按钮（服务器的桌面列表 2）：添加游戏、游戏攻略、下载管理，或下载一个游戏 */
public class GroupButtonAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final GameCallback callback;
	private final List<DesktopInfo.GroupButton> items = new ArrayList<DesktopInfo.GroupButton>();

	public GroupButtonAdapter(Context context, DesktopInfo info, GameCallback callback) {
		this.context = context;
		this.callback = callback;
		// A null info leaves the grid empty until setItems is called.
		if (info != null)
			items.addAll(info.getItems());
	}

	public void setItems(List<DesktopInfo.GroupButton> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DesktopInfo.GroupButton getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.game_grid_item, parent, false);
		DesktopInfo.GroupButton button = items.get(position);
		ImageView icon = (ImageView) view.findViewById(R.id.game_icon);
		// Cleared first, because a recycled row may still show the previous button's image. A
		// button with an empty icon string keeps a blank icon.
		icon.setImageDrawable(null);
		if (button.icon.length() > 0)
			ImageUtils.displayImage(icon, button.icon);
		((TextView) view.findViewById(R.id.game_name)).setText(button.name);
		// The tag lets onClick recover which button was tapped without tracking positions.
		view.setTag(button);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		DesktopInfo.GroupButton button = (DesktopInfo.GroupButton) v.getTag();
		if ("add".equals(button.action)) {
			context.startActivity(new Intent(context, AddGameActivity.class));
		} else if ("guide".equals(button.action)) {
			context.startActivity(new Intent(context, GameGuideActivity.class));
		} else if ("download".equals(button.action)) {
			context.startActivity(new Intent(context, DownloadTaskActivity.class));
		} else if (button.url.length() > 0 && DownloadTaskManager.getInstance(context).getTask(button.pkg) == null) {
			GameItem game = new GameItem();
			game.packageName = button.pkg;
			game.name = button.name;
			game.iconUrl = button.icon;
			game.downloadUrl = button.url;
			DownloadTaskManager.getInstance(context).addTask(new DownloadTask(game, DeviceNameResolver.getDownloadDir(context)), true);
			callback.onGroupIconClick((ImageView) v.findViewById(R.id.game_icon));
		}
	}
}
