/*
 * List adapter for server games. Each row's download button queues the game in
 * DownloadTaskManager, triggers the fly-to-downloads animation and redraws the list.
 */
package com.cx.launcher.game.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 添加游戏页的更多游戏：服务器的游戏，点“下载”交给下载管理 */
public class MoreAppAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final GameAnimationCallback callback;
	private final List<GameItem> games = new ArrayList<GameItem>();

	public MoreAppAdapter(Context context, ListView listView, GameAnimationCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setData(List<? extends GameItem> list) {
		games.clear();
		games.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public GameItem getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.more_game_item, parent, false);
		GameItem game = games.get(position);
		((TextView) view.findViewById(R.id.more_game_name)).setText(game.name);
		((TextView) view.findViewById(R.id.more_game_size)).setText(Formatter.formatFileSize(context, game.size));
		ImageView icon = (ImageView) view.findViewById(R.id.more_game_icon);
		// The placeholder goes in first, so a recycled row never shows another game's icon. The
		// real icon loads only once ImageLoader is initialised.
		icon.setImageResource(R.drawable.game_icon_placeholder);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(game.iconUrl, icon);
		TextView download = (TextView) view.findViewById(R.id.more_game_action);
		// A game that is already queued shows the downloading label with the button disabled, so
		// each game is queued here at most once.
		boolean queued = DownloadTaskManager.getInstance(context).getTask(game.packageName) != null;
		download.setText(queued ? R.string.str_downloading : R.string.launcher_game_download);
		download.setEnabled(!queued);
		// The button's tag holds the icon and the icon's tag holds the game. This gives onClick
		// both the view to animate and the item to queue.
		download.setTag(icon);
		icon.setTag(game);
		download.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		ImageView icon = (ImageView) v.getTag();
		GameItem game = (GameItem) icon.getTag();
		DownloadTaskManager.getInstance(context).addTask(new DownloadTask(game, DeviceNameResolver.getDownloadDir(context)), true);
		callback.playDownloadAnimation(icon);
		// The redraw switches this row's button to the disabled downloading state.
		notifyDataSetChanged();
	}
}
