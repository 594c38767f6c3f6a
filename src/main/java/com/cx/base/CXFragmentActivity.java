/*
 * FragmentActivity counterpart of the activity base class: it sets context in onCreate and logs
 * page begin, resume, stop and end events under the subclass's simple name.
 */
package com.cx.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cx.tools.log.EventTracker;

public abstract class CXFragmentActivity extends FragmentActivity {
	protected Context context;
	public final String pageName =getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// context stays null until this runs, so subclass code must not use it during
		// construction.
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
