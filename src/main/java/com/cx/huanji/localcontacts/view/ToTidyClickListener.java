/*
 * Opens the tidy screen with the given type list when TidyConfig.smsDefault is set; otherwise it
 * sets needTidy and shows the loading dialog.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Intent;
import android.view.View;

import com.cx.huanji.StringRes;
import com.cx.huanji.data.tidy.TidyConfig;
import com.cx.huanji.data.tidy.ui.TidyShowActivity;

import java.util.ArrayList;

/**
 * 去整理：是默认短信应用就打开整理页（联系人、短信、通话记录）；否则先请用户设为默认短信应用，
 * 回到本页时（onResume）再打开。
 */
final class ToTidyClickListener implements View.OnClickListener {
	private final ContactImportDataLocalActivity activity;
	private final ArrayList<Integer> tidyTypeSet;

	ToTidyClickListener(ContactImportDataLocalActivity activity, ArrayList tidyTypeSet) {
		this.activity = activity;
		this.tidyTypeSet = tidyTypeSet;
	}

	@Override
	public void onClick(View v) {
		if (TidyConfig.smsDefault) {
			Intent it = new Intent(activity, TidyShowActivity.class);
			it.putExtra("tidyType", 17);
			it.putIntegerArrayListExtra("tidyTypeSet", tidyTypeSet);
			it.putExtra("title", activity.getString(StringRes.telbook_tidy));
			activity.startActivity(it);
		} else {
			// needTidy is set before the dialog shows, so the flag is already in place when the
			// screen returns to the foreground.
			activity.needTidy = true;
			activity.loadingDialog.show();
		}
	}
}
