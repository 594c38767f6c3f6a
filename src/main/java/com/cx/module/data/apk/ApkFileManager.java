/*
 * Downloads companion files from the server and passes package install and removal broadcasts on
 * to registered listeners. The single instance registers itself as a receiver on the application
 * context when it is first built. Listeners sit in a copy-on-write list, so they can add or remove
 * themselves while onReceive is walking it.
 */
package com.cx.module.data.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cx.base.CXApplication;
import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.tools.util.FileUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 应用安装包：从服务器下载配套应用（files/ 下），装上或删掉应用时告诉听众 */
public class ApkFileManager extends BroadcastReceiver {
	/** 应用装上或删掉 */
	public interface Listener {
		void onAppChanged(String packageName);
	}

	private static ApkFileManager instance;
	private final Context context;
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	private ApkFileManager(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// The data scheme is needed because package broadcasts carry a package URI as data. A
		// filter without it matches none of them.
		context.registerReceiver(this, filter);
	}

	public static synchronized ApkFileManager getInstance(Context context) {
		if (instance == null)
			instance = new ApkFileManager(context.getApplicationContext());
		return instance;
	}

	public static ApkFileManager getInstance() {
		// Relies on CXApplication.appContext, which must be set before this overload is first
		// called.
		return getInstance(CXApplication.appContext);
	}

	/** 把服务器上的 fileName 下载到下载目录（已在队列里或已下载时不再下） */
	public void download(String packageName, String fileName, int type) {
		GameItem item = new GameItem();
		item.packageName = packageName;
		item.name = fileName;
		// For example, the file name a.apk becomes the address ApiConfig.url builds for
		// files/a.apk. The task saves into the directory FileUtils.getDownloadDir returns.
		item.downloadUrl = ApiConfig.url("files/" + fileName);
		DownloadTaskManager.getInstance(context).addTask(new DownloadTask(item, FileUtils.getDownloadDir(context)), true);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package URI the scheme-specific part is the package name, so package:com.a.b gives
		// com.a.b. A broadcast with no data still reaches listeners, with null.
		String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		// Install and removal call the same method, so listeners cannot tell them apart from the
		// call alone.
		for (Listener listener : listeners)
			listener.onAppChanged(packageName);
	}
}
