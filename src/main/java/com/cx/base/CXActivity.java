/*
 * Base activity that logs a tracking event named after the concrete subclass at create, resume,
 * stop and destroy. It also keeps a context field for helpers such as showToast.
 */
package com.cx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;

/** 
 * BaseActivity增加页面跟新访问量接口
 */
public abstract class CXActivity extends Activity {
	public Context context;
	/**
	 * Filled when the object is built from the runtime class, so each subclass reports its own
	 * simple name rather than the base class name.
	 */
	public final String pageName =getClass().getSimpleName();
	
	public void showToast(int res) {
		ToastUtil.show(context,getText(res));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;
		
		EventTracker.track("page-begin","page",pageName);
	}
	
	@Override
	protected void onDestroy() {
		EventTracker.track("page-end","page",pageName);
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		EventTracker.track("page-resume","page",pageName);
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		EventTracker.track("page-stop","page",pageName);
		
		super.onStop();
	}
}
