/*
 * Lets the user pick saved archives to send. Each row shows the archive's size on disk and toggles
 * its selected flag on tap. The view keeps a running selectedCount and reports every change to the
 * listener.
 */
package com.cx.launcher.game.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.data.manager.GameDataManager;

import java.io.File;
import java.util.ArrayList;

/** 选择要发送的进度存档：点一行选中或取消，页面随选中的个数改按钮 */
public class GameSelectView extends GameDataListView<GameSelectItem> {
	/**
	 * The base items field points at this list from the constructor on, so adding to gameItems
	 * fills the ListView after a notify.
	 */
	public final ArrayList<GameSelectItem> gameItems = new ArrayList<GameSelectItem>();
	/** 存档所在的目录 */
	public final File archiveDir;
	public boolean allSelected;
	public int selectedCount;
	private GameSelectViewListener listener;

	public GameSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		archiveDir = GameDataManager.getArchiveDir(context);
		// setData replaces items with another list, after which gameItems no longer backs the
		// rows.
		items = gameItems;
	}

	public void setGameSelectViewLisener(GameSelectViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindRow(final GameSelectItem item, ImageView icon, TextView name, TextView desc, TextView action) {
		showIcon(icon, item.appInfo);
		name.setText(item.appInfo.appName);
		// The size is read from the file each time the row is bound, so a missing file shows as 0
		// bytes.
		desc.setText(item.appInfo.versionName + "  " + Formatter.formatFileSize(getContext(), new File(item.filePath).length()));
		action.setText(item.selected ? R.string.game_data_selected : R.string.game_data_select);
		action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.selected = !item.selected;
				// The count moves with each toggle and is never recomputed from the items.
				// Selecting two rows and then deselecting one gives 2, then 1, which assumes the
				// rows started unselected with a count of 0.
				selectedCount += item.selected ? 1 : -1;
				adapter.notifyDataSetChanged();
				if (listener != null)
					listener.onSelectionCountChanged(selectedCount);
			}
		});
	}
}
