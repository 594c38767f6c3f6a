/*
 * Shows the update tips and acts on the user's choice: confirming installs or downloads the APK,
 * and cancelling records the day. Forced updates (updatetype 1 or 2) hide cancel and ignore
 * outside touches and the back key, so the dialog ends only by confirming.
 */
package com.cx.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cx.base.R;
import com.cx.base.download.PreDownloadManager;
import com.cx.base.services.CXUpdateApkService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The update dialog: extras contentmsg (the tips), url (the APK), updatetype (0 optional, 1 forced,
 * 2 forced with install). Confirming installs the APK the background download already holds, or downloads it.
 */
public class CXUpdateDialogActivity extends Activity implements View.OnClickListener {
	private String url;
	private boolean forced;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_update_dialog);
		url = getIntent().getStringExtra("url");
		// Both 1 and 2 count as forced; this screen does not treat the install flag differently.
		forced = getIntent().getIntExtra("updatetype", 0) != 0;
		setFinishOnTouchOutside(!forced);
		((TextView) findViewById(R.id.update_content)).setText(getIntent().getStringExtra("contentmsg"));
		findViewById(R.id.update_ok).setOnClickListener(this);
		findViewById(R.id.update_cancel).setOnClickListener(this);
		findViewById(R.id.update_cancel).setVisibility(forced ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_ok) {
			// The same path that PreDownloadManager writes to, so a finished background download
			// is reused.
			File apk = PreDownloadManager.updateFile(this, url);
			if (apk.exists()) {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
						"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				// Gives CXUpdateApkService the same .tmp and final paths; on success,
				// ApkDownloadCallback renames the file to DOWNPATH.
				startService(new Intent(this, CXUpdateApkService.class).putExtra("UPDATE_URL", url)
						.putExtra("DOWN_TEMP_PATH", apk.getPath() + ".tmp").putExtra("DOWNPATH", apk.getPath()));
			}
		} else {
			// Declined today: the optional update is offered again tomorrow.
			getSharedPreferences("updateCache", MODE_PRIVATE).edit().putString("updatedate",
					new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).apply();
		}
		// Both choices close the dialog, forced updates included.
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!forced)
			super.onBackPressed();
	}
}
