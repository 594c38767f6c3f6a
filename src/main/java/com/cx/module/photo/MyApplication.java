/*
 * Application entry point that runs the photo module's global setup only in the main process.
 * onAppCreate does the base initialisation. onCreate then sets up image configuration, the media
 * scan, the data manager and the widget factory handed to the photo loader.
 */
package com.cx.module.photo;

import com.cx.base.CXApplication;
import com.cx.base.config.BaseInitializer;
import com.cx.base.config.ImageConfig;
import com.cx.base.scan.ScanManager;
import com.cx.base.widgets.WidgetFactory;
import com.cx.module.data.DataConfig;
import com.cx.module.data.DataManager;
import com.cx.module.photo.loader.PhotoLoader;
import com.cx.tools.log.Logger;

public class MyApplication extends CXApplication {
	/** This phone's wallpaper, drawn once for the old phones' launcher screens. */
	public static java.lang.ref.Reference instanceRef;

	@Override
	protected void onAppCreate() {
		if (isMainProcess)
			BaseInitializer.init(appContext);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Secondary processes skip every step below, so none of these singletons are set up there.
		if (isMainProcess) {
			Logger.info(logTag, "start to scan. process.pid");
			ImageConfig.init(appContext);
			ScanManager.getInstance(appContext).start();
			DataConfig.setDebug(false);
			DataManager.init(getApplicationContext());
			PhotoLoader.setWidgetFactory(new WidgetFactory());
		}
	}

}
