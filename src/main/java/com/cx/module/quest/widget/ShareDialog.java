package com.cx.module.quest.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.widgets.BaseDialog;
import com.cx.huanji.R;
import com.cx.launcher.oldphone.adapter.ShareGridAdapter;
import com.cx.launcher.oldphone.ui.QuestMainShareActivity;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.config.UserConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONObject;

/**
 * Confirms "share my phone" and sends the checked kinds of the share screen to the server
 * (POST quest/share) under this phone: who shares, the phone's name and model, and per kind the
 * chosen count, size and keys. Others then find the phone among the shared phones.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
	private final QuestMainShareActivity activity;

	public ShareDialog(Context context) {
		super(context);
		activity = (QuestMainShareActivity) context;
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.dialog_message)).setText(R.string.quest_share_confirm);
		TextView ok = (TextView) findViewById(R.id.dialog_positive);
		ok.setText(R.string.confirm);
		ok.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.dialog_negative);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.dialog_positive)
			share();
	}

	private void share() {
		final String body;
		try {
			JSONObject kinds = new JSONObject();
			for (Object o : activity.items) {
				ShareGridAdapter.Entry item = (ShareGridAdapter.Entry) o;
				if (item.isChecked())
					kinds.put(item.getKind(), new JSONObject().put("count", item.getCount()).put("size", item.getSize())
							.put("keys", item.getKeys() == null ? "" : String.valueOf(item.getKeys())));
			}
			body = new JSONObject().put("userId", UserConfig.userId).put("deviceName", Build.MODEL)
					.put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER).put("items", kinds).toString();
		} catch (Exception e) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = NetworkUtil.post(ApiConfig.url("quest/share"), body);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(activity, activity.getString(answer == null ? R.string.quest_share_failed : R.string.quest_share_done));
						if (answer != null)
							((Activity) activity).finish();
					}
				});
			}
		}, "quest-share").start();
	}
}
