/*
 * Service that drives the pre-download manager. onCreate fetches the shared PreDownloadManager,
 * and each start request either begins downloading or stops the service. Downloading begins only
 * when the network is not restricted and DownloadChecker allows it. onDestroy stops the download.
 */
package com.cx.huanji.chackupdate;

import android.content.Intent;
import android.os.IBinder;

import com.cx.base.CXService;
import com.cx.base.check.DownloadChecker;
import com.cx.base.download.PreDownloadManager;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

/*
 * 预下载服务
 * */
public class PreDownloadService extends CXService{

	private PreDownloadManager downloadManager;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug(tag, tag+"-->lifeCycle----> onCreate()");
		downloadManager = PreDownloadManager.getInstance(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, tag+"-->lifeCycle----> onDestroy()");
		downloadManager.stopDownload();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		Logger.debug(tag, tag+"-->lifeCycle----> onStart()");
		if (!NetworkUtil.isDownloadRestricted(this) && DownloadChecker.canDownload(this)) {
			downloadManager.startDownload();
		} else {
			// Stopping the service leads to onDestroy, which calls stopDownload on the manager.
			stopSelf();
		}
	}
}
