/*
 * Dialog built in code from a line of text and a button that asks the system to make this app the
 * default SMS app. refresh dismisses the dialog only when it is showing and the app has become the
 * default.
 */
package com.cx.huanji.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.huanji.StringRes;
import com.cx.huanji.util.StringUtils;

/** 请用户把本应用设为默认短信应用的提示框；已是默认短信应用时 refresh 关掉它 */
public class SmsSettingDialog extends Dialog {
	public SmsSettingDialog(final Context context, String describe) {
		super(context);
		// The no-title feature must be requested before setContentView is called.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in raw pixels, not dp.
		layout.setPadding(40, 40, 40, 40);
		TextView text = new TextView(context);
		text.setText(describe);
		layout.addView(text);
		Button set = new Button(context);
		set.setText(StringRes.tel_set_default_sms);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringUtils.setDefaultSmsApp(getContext(), getContext().getPackageName());
			}
		});
		layout.addView(set);
		setContentView(layout);
	}

	public void refresh() {
		if (isShowing() && StringUtils.isDefaultSmsApp(getContext(), getContext().getPackageName())) {
			dismiss();
		}
	}
}
