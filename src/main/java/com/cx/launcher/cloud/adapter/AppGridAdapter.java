/*
 * Grid adapter for one device's backed-up apps. Each cell shows the app's name and local status,
 * and the adapter is also the download listener. Tapping an app that is not installed starts or
 * resumes its APK download through CloudTransferManager, and a finished download goes to
 * ApkInstaller. Delete mode shows the delete icons, passes their taps to the GridStateListener and
 * stops cells from opening apps.
 */
package com.cx.launcher.cloud.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.transfer.CloudDownloadListener;
import com.cx.launcher.cloud.transfer.CloudDownloadTask;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;
import com.cx.launcher.cloud.transfer.CloudTransferManager;
import com.cx.launcher.cloud.util.CloudCacheUtil;
import com.cx.launcher.cloud.view.GridStateListener;
import com.cx.newsgps.util.ApkInstaller;

import java.util.List;

/**
 * 一台设备在云端备份的应用：名字和在本机的状态（没装、已装、可更新）。点没装的下载它的 APK 并安装，
 * 点已装的打开；删除模式下显示删除角标。
 */
public class AppGridAdapter extends BaseAdapter implements CloudDownloadListener {
	private final Activity activity;
	private final CloudDevice device;
	/**
	 * Raw list of CloudApp; setData swaps it and redraws.
	 */
	private List apps;
	private boolean deleteMode;
	private GridStateListener listener;
	/**
	 * Made visible once a download starts, if it was set.
	 */
	private View transportIcon;

	public AppGridAdapter(Activity activity, List apps, CloudDevice device) {
		this.activity = activity;
		this.apps = apps;
		this.device = device;
	}

	public void setListener(GridStateListener listener, View transportIcon) {
		this.listener = listener;
		this.transportIcon = transportIcon;
	}

	public void setData(List apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.cloud_app_item, parent, false);
		final CloudApp app = (CloudApp) apps.get(position);
		// Refreshes the status each time a cell is drawn: an app marked not downloaded that is
		// found installed is marked installed in the model, so a tap then launches it. No other
		// status is changed here.
		if (app.getStatus() == CloudApp.APP_UNDOWNLOAD_STATUS && isInstalled(app.packageName))
			app.setStatus(CloudApp.APP_DOWNLOADED_STATUS);
		View cell = view.findViewById(R.id.rl_app_cell);
		// The cell carries its app as its tag.
		cell.setTag(app);
		((TextView) view.findViewById(R.id.tv_app_name)).setText(app.displayName);
		// getStatus() is used as the index, so the statuses must run 0, 1, 2 in the order not
		// installed, installed, update.
		int[] states = { R.string.cloud_app_not_installed, R.string.cloud_app_installed, R.string.cloud_app_update };
		((TextView) view.findViewById(R.id.tv_app_status)).setText(states[app.getStatus()]);
		View delete = view.findViewById(R.id.iv_app_delete);
		delete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete icon view itself is passed on.
				if (listener != null)
					listener.onDeleteView(v);
			}
		});
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In delete mode a tap on the cell does nothing.
				if (!deleteMode)
					open(app);
			}
		});
		return view;
	}

	/**
	 * A missing package throws and reads as not installed.
	 */
	private boolean isInstalled(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 已装的打开；没装的下载 APK（任务标记是包名），下完安装 */
	private void open(CloudApp app) {
		// Installed apps are only launched, and nothing happens when there is no launch intent.
		// Any other status, update included, downloads the APK.
		if (app.getStatus() == CloudApp.APP_DOWNLOADED_STATUS) {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(app.packageName);
			if (launch != null)
				activity.startActivity(launch);
			return;
		}
		CloudTransferManager manager = CloudTransferManager.getInstance(activity);
		// Tasks are found by package name, so a second tap reuses the running task instead of
		// starting another download.
		CloudDownloadTask task = manager.getTask(app.packageName);
		if (task == null) {
			// The target is the cloud download dir plus <package>.apk, stored on the app so
			// onDownloadFinished can install from it.
			String path = CloudCacheUtil.getDownloadDir(activity) + app.packageName + ".apk";
			app.setFilePath(path);
			task = new CloudDownloadTask(activity, app, path);
			task.setTag(app.packageName);
		}
		// The adapter listens to the task, new or reused, before it starts.
		task.addListener(this);
		manager.startTask(task, device);
		if (transportIcon != null)
			transportIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onDownloadFinished(CloudApp app) {
		// Installs from the stored file path, passing the app's package name.
		ApkInstaller.getInstance(activity).install(app.getFilePath(), 0, app.packageName, null);
		return true;
	}

	@Override
	public void onDownloadProgress(CloudTaskHandle handle, int progress, long size, CloudApp app) {
	}

	@Override
	public void onDownloadError(CloudTaskHandle handle, int errorCode, CloudApp app) {
		// Error codes are handed to CloudCacheUtil to report.
		CloudCacheUtil.handleError(activity, errorCode);
	}

	@Override
	public void onDownloadStatusChanged(CloudTaskHandle handle, int code, CloudApp app) {
	}
}
