/*
 * Hosts an UninstalledAppFragment and reports its chosen item count back to the caller. initView,
 * run from onCreate, sets the title and back button and places the fragment in app_frame. finish
 * puts the fragment's count in the "itemchosecount" extra with RESULT_OK.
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

public class AppInstallActivity extends CXFragmentActivity implements View.OnClickListener {

	@Override
	public void finish() {
		Intent intent = new Intent();
		Logger.info(pageName, "onDestroy hasCount=" + uninstalledFragment.getChosenCount());
		intent.putExtra("itemchosecount", uninstalledFragment.getChosenCount());
		this.setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.btn_title_goback) {
			finish();
		}
	}

	private UninstalledAppFragment uninstalledFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(pageName, "debug--->lifeCycle--->onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_myapp);
		initView();
	}

	private void initView() {
		View backButton = findViewById(IdRes.btn_title_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(IdRes.tv_header_title_text);
		titleTV.setText(StringRes.uninstalled_app_title);

		uninstalledFragment = new UninstalledAppFragment();
		getSupportFragmentManager().beginTransaction().replace(IdRes.app_frame, uninstalledFragment).commit();
	}
}
