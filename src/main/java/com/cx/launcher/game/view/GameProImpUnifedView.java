/*
 * Lists the received game progress on the new phone, rereading it from storage on every adapter
 * notify. For each game it shows size and restore state, and a button that reflects install and
 * download-task state. The button queues the APK through GameDataManager and can fly the icon.
 * Data changes and network changes also redraw the list, and when the network comes back, failed
 * downloads for listed games are resumed.
 */
package com.cx.launcher.game.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.R;
import com.cx.huanji.service.ConnectionChangeReceiver;
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.module.launcher.model.AppInfo;

/** 新手机收到的游戏进度：没装的游戏可点"下载"把安装包排进下载管理；网络连上时失败的下载重新开始 */
public class GameProImpUnifedView extends GameDataListView<AppInfo> implements GameDataManager.Listener,
		ConnectionChangeReceiver.Listener {
	/**
	 * Can stay null. Every use checks it first.
	 */
	private GameProImpUnifedListener listener;
	private boolean animationEnabled = true;

	public GameProImpUnifedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataManager = GameDataManager.getInstance(context);
		// The view registers itself with the shared GameDataManager here, and this class never
		// removes it.
		dataManager.addListener(this);
		hintText.setText(R.string.launcher_game_progress_imp);
	}

	public void setOnGameProImpUnifedLisener(GameProImpUnifedListener listener) {
		this.listener = listener;
	}

	/** 为假时点"下载"不飞图标 */
	public void setEnabledAnimation(boolean enabled) {
		animationEnabled = enabled;
	}

	public void setProgressText(String text) {
		hintText.setText(text);
	}

	@Override
	protected void reload() {
		// The list includes received games whose archive file is gone, unlike GameRestoreView,
		// which passes true.
		items = GameRestoreView.receivedGames(getContext(), false);
		showEmpty(R.string.game_restore_empty);
		// Because reload runs on every notify, the listener hears about the first game again each
		// time the list redraws.
		if (!items.isEmpty() && listener != null)
			listener.onAppInfoReady(items.get(0));
	}

	@Override
	protected void bindRow(final AppInfo info, final ImageView icon, TextView name, TextView desc, TextView action) {
		showIcon(icon, info);
		name.setText(info.appName);
		desc.setText(info.versionName + "  " + Formatter.formatFileSize(getContext(), info.apkSize) + "  "
				+ getContext().getString(info.status == 4 ? R.string.game_data_restored : R.string.game_data_not_restored));
		// The button text is chosen in this order: installed, then no task (download), then a DONE
		// task (downloaded), then any other task state (downloading).
		DownloadTask task = DownloadTaskManager.getInstance(getContext()).getTask(info.packageName);
		boolean installed = dataManager.isInstalled(info.packageName);
		action.setText(installed ? R.string.game_data_installed : task == null ? R.string.game_data_download
				: task.state == DownloadTask.DONE ? R.string.game_data_downloaded : R.string.game_data_downloading);
		// Only a game that is not installed and has no task can be tapped, so one game never gets
		// a second task.
		action.setEnabled(!installed && task == null);
		action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon flies only when downloadApk returns true and animation is enabled.
				if (dataManager.downloadApk(info) && animationEnabled && listener != null)
					listener.startFlyAnimation(icon);
				// The notify rereads the rows, so the new task turns the button into its
				// downloading state.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDataChanged(AppInfo info, boolean ok) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectionChanged(boolean connected) {
		DownloadTaskManager downloads = DownloadTaskManager.getInstance(getContext());
		// When connected is false the loop does not run and the list is only redrawn. Only tasks
		// in state FAILED are resumed; tasks in other states are left as they are.
		for (int i = 0; connected && i < items.size(); i++)
			if (downloads.getTask(items.get(i).packageName) != null
					&& downloads.getTask(items.get(i).packageName).state == DownloadTask.FAILED)
				downloads.resumeTask(items.get(i).packageName);
		adapter.notifyDataSetChanged();
	}
}
