/*
 * Service that queues log entries passed in start intents and uploads them on a schedule. The
 * first start sets up a five-minute LogTimerTask. Later starts that carry a new log post handler
 * messages instead, one now and one three seconds later. onDestroy clears pending messages,
 * cancels the timer and stops the upload manager.
 */
package com.cx.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cx.base.CXService;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.upload.LogUploadManager;
import com.cx.tools.upload.LogUploader;
import com.cx.tools.util.MessageNotifier;

import java.util.Timer;

/**公共服务，
 * 作用：<br>
 * 1.统计数据的上传<br>
 */
public class CXLogService extends CXService {
	final int logMessageId = 0x0101;
	LogUploader logger = null;
	Handler handler;
	private Timer timer = null;
	
	public CXLogService(){
		handler = new LogHandler(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("CommonService", "CommonService --> onCreate()");

		MessageNotifier.show(getApplicationContext(),"公共服务---》启动. ");

		logger = new LogUploader(getApplicationContext());
		if(UserConfig.userId == null){
			UserConfig.init(getApplicationContext());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.warn("CommonService", " --- onDestroy() ---- ");
		MessageNotifier.show(getApplicationContext(),"公共服务---》停止. ");
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
		// Nulled after its queue is cleared so no upload message is handled after destruction.
		handler = null;
		if (timer != null)
			timer.cancel();
		LogUploadManager.getInstance().stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("CommonService", "CommonService --> onStartCommand()  ");
		boolean isNewFile = false;
		if(intent != null) {
			// Only log_type 1 or 2 is accepted; a missing extra reads as -1, and any other value
			// adds nothing.
			byte logType = intent.getByteExtra("log_type", (byte) -1);
			if (logType == 1 || logType == 2) {
				String logPackage = intent.getStringExtra("log_package");
				logger.addLog(logType, logPackage);
				isNewFile = true;
			}
		}

		// A newly created timer runs at once (delay 0), so the log just added needs no extra
		// message on this path.
		if(timer == null){
			timer = new Timer();
			//每5分钟执行一次
			timer.schedule(new LogTimerTask(this), 0, 5*60*1000);
		} else if(isNewFile){
			handler.sendEmptyMessage(logMessageId);
			handler.sendEmptyMessageDelayed(logMessageId, 3000);
		}
		return Service.START_NOT_STICKY;
	}

}
