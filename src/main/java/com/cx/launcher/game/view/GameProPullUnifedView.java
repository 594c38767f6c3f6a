/*
 * Builds one row for each game installed on this phone, and marks a row extracted when a matching
 * saved archive still exists. Tapping Extract sets status 1, starts extraction in GameDataManager
 * and flies the icon. The onDataChanged callback then resets the row to 0 on failure, or reports
 * the finished game to the listener.
 */
package com.cx.launcher.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.model.AppInfo;

import java.io.File;
import java.util.List;

/**
 * 旧手机的提取页：装着的游戏，点"提取"把它的进度打进存档（status 1 提取中，4 已提取）。
 * 存档里写的下载地址是服务器上的安装包 files/<包名>.apk。
 */
public class GameProPullUnifedView extends GameDataListView<AppInfo> implements GameDataManager.Listener {
	private GameProPullUnifedListener listener;

	public GameProPullUnifedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataManager = GameDataManager.getInstance(context);
		dataManager.addListener(this);
		// The saved extractions are read once here, so an archive deleted later does not change a
		// row until the view is built again.
		List<AppInfo> extracted = dataManager.getAppGames();
		for (ApkInfo game : ApkDataManager.getInstance(context).getLocalGames()) {
			AppInfo info = new AppInfo();
			info.packageName = game.packageName;
			info.appName = game.label;
			info.versionCode = game.versionCode;
			info.versionName = game.versionName;
			// A game with no known path reports size 0 rather than failing on File.
			info.apkSize = game.path == null ? 0 : new File(game.path).length();
			info.iconUrl = "";
			info.downloadUrl = ApiConfig.url("files/" + game.packageName + ".apk");
			info.description = "";
			// A row is marked extracted only when the package and versionCode match, the saved
			// status is 4 and the archive file exists. A save from versionCode 10 does not count
			// for an installed versionCode 11, so that row keeps its default status.
			for (AppInfo saved : extracted)
				if (saved.packageName.equals(info.packageName) && saved.versionCode == info.versionCode
						&& saved.status == 4 && new File(saved.path).exists())
					info.status = 4;
			items.add(info);
		}
		hintText.setText(R.string.game_pull_hint);
		// Called once the rows are built, so the empty panel appears only when no local games were
		// found.
		showEmpty(R.string.game_pull_empty);
	}

	public void setOnGameProPullUnifedLisener(GameProPullUnifedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindRow(final AppInfo info, final ImageView icon, TextView name, TextView desc, TextView action) {
		showIcon(icon, info);
		name.setText(info.appName);
		desc.setText(info.versionName + "  " + getContext().getString(info.status == 4 ? R.string.game_data_extracted
				: info.status == 1 ? R.string.game_data_extracting : R.string.game_data_not_extracted));
		action.setText(info.status == 1 ? R.string.game_data_extracting : R.string.game_data_extract);
		// A row in status 1 cannot be tapped again. Status 0 and 4 can, so an extracted game can
		// be extracted again.
		action.setEnabled(info.status != 1);
		action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status is set before extract is called, so the redraw right after shows the
				// extracting state even if the callback comes quickly.
				info.status = 1;
				dataManager.extract(info);
				adapter.notifyDataSetChanged();
				if (listener != null)
					listener.startFlyAnimation(icon);
			}
		});
	}

	@Override
	public void onDataChanged(AppInfo info, boolean ok) {
		// Changes for AppInfo objects not in this list, such as those from other views, are
		// ignored.
		if (!items.contains(info))
			return;
		if (!ok) {
			// A failed extraction goes back to status 0, which enables the Extract button again.
			info.status = 0;
			Toast.makeText(getContext(), R.string.game_data_extract_failed, Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		// Only a successful extraction is reported as ready.
		if (ok && listener != null)
			listener.onAppInfoReady(info);
	}
}
