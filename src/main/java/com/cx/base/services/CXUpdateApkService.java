/*
 * Service that downloads an update APK and shows its state in one status-bar notification under a
 * fixed id. onStart reads the URL and temp path from the intent and starts an HTTP download with a
 * callback when the network is up; otherwise it shows a failure notice. Progress updates reuse one
 * notification object. The failure and done paths cancel it and post a new one, and the done path
 * also opens the package installer.
 */
package com.cx.base.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.cx.base.CXService;
import com.cx.base.R;
import com.cx.tools.net.NetworkUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 下载apk的后台服务
 */
public class CXUpdateApkService extends CXService {
	HttpHandler downloader;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Every notification this service posts uses this id, so each post replaces the one before.
	 */
	private int notificationId = 1011;
	String tempPath;
	String downloadPath;
	File apkFile;
	SharedPreferences prefs;

	/**
	 * 显示下载错误
	 */
	final void showDownloadFailed() {
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancelling first clears the progress notification before the failure notice is posted
		// under the same id.
		notificationManager.cancel(notificationId);
		if (notification != null)
			notification = null;
		notification = new Notification(R.drawable.ic_launcher,
				getString(R.string.downloadfail),
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.base_download_act);
		// The bar is set indeterminate (last argument true), with a max of 100 and progress 0.
		notification.contentView.setProgressBar(R.id.down_pb, 100, 0, true);
		// Auto-cancel removes the notice when it is tapped; only-alert-once stops sound or
		// vibration when it is posted again.
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		setLatestEventInfo(notification, getString(R.string.downloadfail),getString(R.string.tryAgain), contentIntent);
		notificationManager.notify(notificationId, notification);

	}

	/**
	 * The first call builds the notification at 0% and ignores its argument; only later calls
	 * apply it. For example, progress 42 sets the bar to 42 of 100 and the text to 42%.
	 */
	void updateProgress(int progress) {
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notification == null) {
			notification = new Notification(R.drawable.ic_launcher,
					getString(R.string.str_downloading),
					System.currentTimeMillis());
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.base_download_act);
			rv.setProgressBar(R.id.down_pb, 100, 0, false);
			rv.setTextViewText(R.id.down_tx, "0%");
			rv.setTextViewText(R.id.title, getString(R.string.str_downloading));

			notification.contentView = rv;
			// Only-alert-once keeps the frequent progress reposts from alerting each time.
			notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);

			notification.contentIntent = contentIntent;
		} else {
			notification.contentView.setProgressBar(R.id.down_pb, 100,
					progress, false);
			notification.contentView.setTextViewText(R.id.down_tx, progress
					+ "%");
		}
		notificationManager.notify(notificationId, notification);
	}

	void showInstallNotification(File file) {
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(notificationId);

		if (notification != null)
			notification = null;
		notification = new Notification(R.drawable.ic_launcher,
				getString(R.string.downloadDone),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW); // 打开程序action
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		setLatestEventInfo(notification, getString(R.string.downloadDone),
				getString(R.string.setUp), contentIntent);
		notificationManager.notify(notificationId, notification);

		// The installer is also started directly, so the user does not have to tap the
		// notification.
		installApk(file);
	}

	/** Notification.setLatestEventInfo is gone from the SDK: the same title, text and intent. */
	private static void setLatestEventInfo(Notification n, CharSequence title, CharSequence text, PendingIntent intent) {
		n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		n.contentIntent = intent;
	}

	/**
	 * 安装apk
	 * 
	 * @param apkFile
	 */
	private void installApk(File apkFile) {
		// Dropping the cached notification means a later updateProgress call starts a new progress
		// notification at 0%.
		if (notification != null) {
			notification = null;
		}
		Intent initIntent = new Intent();
		try {
			initIntent.setAction(android.content.Intent.ACTION_VIEW); // 打开程序的意图
			initIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			initIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(initIntent);
		} catch (Exception e1) {
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		prefs = getSharedPreferences("updateCache",
				MODE_APPEND);

		super.onCreate();
	};

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			String url = intent.getStringExtra("UPDATE_URL");
			tempPath = intent.getStringExtra("DOWN_TEMP_PATH");
			downloadPath = intent.getStringExtra("DOWNPATH");
			if (NetworkUtil.isNetworkAvailable(this)) {
				// A download already in progress is not restarted by another start command, though
				// tempPath and downloadPath are still overwritten from the new intent.
				if (downloader == null) {
					downloader = new HttpUtils().download(url,tempPath, new ApkDownloadCallback(this));
				}
			} else
				showDownloadFailed();
		}

	};
}
