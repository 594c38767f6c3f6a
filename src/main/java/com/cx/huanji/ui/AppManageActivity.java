/*
 * Hosts an AppListFragment whose mode comes from the showType intent extra, and returns the
 * fragment's chosen count to the caller. onCreate reads showType before initView, which picks the
 * title and creates the fragment with the same value. finish sends the count back as
 * "itemchosecount" with RESULT_OK.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tools.log.Logger;

public class AppManageActivity extends CXFragmentActivity implements View.OnClickListener {

	@Override
	public void finish() {
		Intent intent = new Intent();
		Logger.info(pageName, "onDestroy hasCount=" + appListFragment.getChosenCount());
		intent.putExtra("itemchosecount", appListFragment.getChosenCount());
		this.setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.btn_title_goback) {
			finish();
		}
	}

	private int showType;
	private AppListFragment appListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(pageName, "debug--->lifeCycle--->onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_myapp);
		// Defaults to 2 when the extra is absent, which selects the general manage title below.
		showType = getIntent().getIntExtra("showType", 2);

		initView();
	}

	private void initView() {
		View backButton = findViewById(IdRes.btn_title_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(IdRes.tv_header_title_text);
		// 0 gives the update title, 1 the washed title, and any other value the manage title; the
		// same value then goes to AppListFragment.newInstance.
		switch (showType) {
		case 0:
			titleTV.setText(StringRes.update_app_title);
			break;
		case 1:
			titleTV.setText(StringRes.washed_app_title);
			break;
		default:
			titleTV.setText(StringRes.manage_app_title);
			break;
		}

		appListFragment = AppListFragment.newInstance(showType);
		getSupportFragmentManager().beginTransaction().replace(IdRes.app_frame, appListFragment).commit();
	}
}
