/*
 * Each start command launches a load task and a sync task, passing the service as both arguments,
 * then returns the base class's start result; binding yields no binder.
 */
package com.cx.huanji.localcontacts.service;

import android.content.Intent;
import android.os.IBinder;

import com.cx.base.CXService;

public class DialPlateService extends CXService
{

	private void loadData()
	{
		new DialPlateLoadTask(this, this).execute();
		new DialPlateSyncTask(this, this).execute();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onRebind(Intent intent)
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		loadData();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return true;
	}
}
