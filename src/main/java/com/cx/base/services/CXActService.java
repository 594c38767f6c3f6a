/*
 * Background service that, once started, runs a heartbeat task every two minutes on a Timer until
 * it is destroyed. When it is created and no user id is set yet, it loads the user configuration.
 */
package com.cx.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cx.base.CXService;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.service.ServiceHelper;

import java.util.Timer;

/** 
 * 提供行为统计以及与之相关的服务
 */
public class CXActService extends CXService {
	final int heartbeatMessageId = 0x0101;
	ServiceHelper helper = null;
	Handler handler;
	private Timer timer = null;

	public CXActService(){
		handler = new ServiceHandler(this);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		helper = new ServiceHelper(getApplicationContext());
		
		if(UserConfig.userId == null){
			UserConfig.init(getApplicationContext());
		}
		
		Logger.debug("info", "HuanjiService ---> onCreate() user id = "+UserConfig.userId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.error("info", "HuanjiService--> onStartCommand() ", null);

		// Later start commands reuse the existing timer, so only one heartbeat schedule exists.
		// The first run fires at once (delay 0), then every 120000 ms.
		if (timer == null) {
			// 每2分钟执行一次
			timer = new Timer();
			timer.schedule(new HeartbeatTask(this), 0, 2 * 60 * 1000);
		}
		// Not sticky: if the process is killed, the service is not recreated unless another start
		// is pending, so the heartbeat stops.
		return  Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

}
