package com.cx.launcher.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.module.launcher.util.ImageUtils;

import java.util.List;

/** 游戏格子：图标和名称 */
public class GameGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<GameItem> items;

	public GameGridAdapter(Context context, List<GameItem> items) {
		this.context = context;
		this.items = items;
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
