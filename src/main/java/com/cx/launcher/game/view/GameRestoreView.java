/*
 * Lists received game progress whose archive file still exists, rereading storage on every notify.
 * Restore disables its button and asks GameDataManager to check the archive and write it back. The
 * data-change callback shows a toast on failure and rereads the list, which then shows the new
 * status.
 */
package com.cx.launcher.game.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.huanji.R;
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.store.LauncherDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 收到的、存档还在的游戏进度，点"恢复"校验后写回（status 4 已恢复）；游戏没装时下载它 */
public class GameRestoreView extends GameDataListView<AppInfo> implements GameDataManager.Listener {
	public GameRestoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataManager = GameDataManager.getInstance(context);
		dataManager.addListener(this);
		hintText.setText(R.string.game_restore_hint);
	}

	/** 从存储重读 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void reload() {
		// Passing true drops entries whose archive file no longer exists.
		items = receivedGames(getContext(), true);
		showEmpty(R.string.game_restore_empty);
	}

	/** 收到的游戏进度；archived 为真时只要存档还在的 */
	static List<AppInfo> receivedGames(Context context, boolean archived) {
		// A new list on each call, so callers may keep or change it freely. Only type 1 entries
		// are included.
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (AppInfo info : LauncherDataStore.getInstance(context).getAppInfoList())
			if (info.type == 1 && (!archived || new File(info.path).exists()))
				list.add(info);
		return list;
	}

	public void release() {
		// The listener is removed before release so this view gets no callback from the manager
		// after it is released.
		dataManager.removeListener(this);
		dataManager.release();
	}

	@Override
	protected void bindRow(final AppInfo info, ImageView icon, TextView name, TextView desc, TextView action) {
		showIcon(icon, info);
		name.setText(info.appName);
		desc.setText(info.versionName + "  " + Formatter.formatFileSize(getContext(), info.totalSize) + "  "
				+ getContext().getString(info.status == 4 ? R.string.game_data_restored : R.string.game_data_not_restored));
		action.setText(info.status == 4 ? R.string.game_data_restored : R.string.game_data_restore);
		// Only status 0 can be tapped, so a restored game (4) or any other status cannot be
		// restored again from here.
		action.setEnabled(info.status == 0);
		action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled at once so a second tap cannot start another restore
				// before the callback rereads the rows.
				v.setEnabled(false);
				dataManager.restore(info);
			}
		});
	}

	@Override
	public void onDataChanged(AppInfo info, boolean ok) {
		// Changes to entries that are not type 1 never reach this list, so they cause no reread.
		if (info.type != 1)
			return;
		if (!ok)
			Toast.makeText(getContext(), R.string.game_data_check_failed, Toast.LENGTH_SHORT).show();
		// The reread rebuilds every row from storage, so the restored status shows without
		// changing info here.
		refresh();
	}
}
