/*
 * Base view for the game progress screens. It inflates a hint, a ListView and an empty panel, and
 * serves the rows through its inner RowAdapter from the shared items list. Each subclass fills a
 * row's text and button in bindRow. A subclass can also reread items in reload, which runs every
 * time the adapter is notified, and then call showEmpty to switch between list and empty panel.
 */
package com.cx.launcher.game.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** 游戏进度页的列表（提取、收到、恢复、选择发送）：提示、一行一个游戏（图标、名称、说明、按钮）、空时的提示 */
public abstract class GameDataListView<T> extends LinearLayout {
	public final TextView hintText;
	public final ListView contentLayout;
	public final View emptyLayout;
	public final ImageView emptyImage;
	public final TextView emptyText;
	/**
	 * Initialised with the field, before the constructor body runs, so setAdapter below already
	 * has it.
	 */
	public final RowAdapter adapter = new RowAdapter();
	/**
	 * Left null here. The subclasses that use it assign it in their constructors.
	 */
	public GameDataManager dataManager;
	/**
	 * Subclasses replace this reference, not just its contents. The adapter reads the field on
	 * every call, so a new list shows on the next notify.
	 */
	protected List<T> items = new ArrayList<T>();

	public GameDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is inflated into this view itself, so the findViewById calls below find its
		// children directly.
		LayoutInflater.from(context).inflate(R.layout.launcher_game_data_view, this);
		hintText = (TextView) findViewById(R.id.game_data_hint);
		contentLayout = (ListView) findViewById(R.id.game_data_list);
		emptyLayout = findViewById(R.id.game_data_empty);
		emptyImage = (ImageView) findViewById(R.id.game_data_empty_image);
		emptyText = (TextView) findViewById(R.id.game_data_empty_text);
		contentLayout.setAdapter(adapter);
	}

	/** 第 position 行：填好名称、说明和按钮（icon 已按游戏显示） */
	protected abstract void bindRow(T item, ImageView icon, TextView name, TextView desc, TextView action);

	/** 装着的游戏显示它的图标，没装的显示 conf.init 里的图标地址 */
	protected void showIcon(ImageView icon, AppInfo info) {
		// getApplicationIcon throws for a package that is not installed. Only then is the default
		// icon set, and it stays unless iconUrl is non-empty and is loaded over it.
		try {
			icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(info.packageName));
		} catch (PackageManager.NameNotFoundException e) {
			icon.setImageResource(R.drawable.ic_launcher);
			if (info.iconUrl != null && info.iconUrl.length() > 0)
				ImageUtils.displayImage(icon, info.iconUrl);
		}
	}

	public class RowAdapter extends BaseAdapter {
		/** 换成 data 的行（选择页先定好 selectedCount） */
		public void setData(List<T> data, int selectedCount) {
			// The list is stored by reference, not copied, so later changes the caller makes to
			// data show after the next notify.
			items = data;
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			// reload runs before the base notify, so a subclass can swap items before the ListView
			// asks for the new count. Every notify, including ones from row clicks, rereads
			// storage in the subclasses that override reload.
			reload();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public T getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Rows are recycled. bindRow must set every field and the click listener each time, or
			// values from the previous row stay.
			if (row == null)
				row = LayoutInflater.from(getContext()).inflate(R.layout.more_game_item, parent, false);
			bindRow(getItem(position), (ImageView) row.findViewById(R.id.more_game_icon),
					(TextView) row.findViewById(R.id.more_game_name), (TextView) row.findViewById(R.id.more_game_size),
					(TextView) row.findViewById(R.id.more_game_action));
			return row;
		}
	}

	/** 刷新前从存储重读行（收到、恢复页：别的页面会改状态） */
	protected void reload() {
	}

	/** 没有行时显示空的提示 */
	protected void showEmpty(int textRes) {
		// This reads the current items, so it must be called after they are loaded. The image and
		// text are set even while the list is showing.
		boolean empty = items.isEmpty();
		contentLayout.setVisibility(empty ? GONE : VISIBLE);
		emptyLayout.setVisibility(empty ? VISIBLE : GONE);
		emptyImage.setImageResource(R.drawable.image_import_no_data);
		emptyText.setText(textRes);
	}
}
