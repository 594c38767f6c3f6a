package com.cx.module.quest.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.widgets.BaseDialog;
import com.cx.huanji.R;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.oldphone.adapter.ShareGridAdapter;
import com.cx.launcher.oldphone.ui.QuestMainShareActivity;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.config.UserConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Map;

/**
 * Confirms "share my phone" and puts the checked kinds of the share screen on the server under this
 * phone: the chosen files themselves, then the share (POST quest/share): who shares, the phone's name
 * and model, and per kind the chosen count, size and files. Others then find the phone among the shared
 * phones and get its files.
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
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = send();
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

	/**
	 * Uploads the chosen files (POST quest/file, path "<kind>/<n>/<file name>"), then the share, whose kinds list
	 * their files (name, size, path) or, for apps, the package names. The server's answer, or null on a failure.
	 */
	private String send() {
		try {
			String user = URLEncoder.encode(UserConfig.userId, "UTF-8");
			JSONObject kinds = new JSONObject();
			for (Object o : activity.items) {
				ShareGridAdapter.Entry item = (ShareGridAdapter.Entry) o;
				if (!item.isChecked())
					continue;
				JSONObject kind = new JSONObject().put("count", item.getCount()).put("size", item.getSize());
				if (item.getKeys() instanceof Map) {
					JSONArray files = new JSONArray();
					for (Object paths : ((Map) item.getKeys()).values())
						for (Object path : (Collection) paths) {
							File file = new File((String) path);
							String name = item.getKind() + "/" + files.length() + "/" + file.getName();
							JSONObject sent = CloudDataManager.request("POST", ApiConfig.url("quest/file?userId=" + user + "&name="
									+ URLEncoder.encode(name, "UTF-8")), Files.readAllBytes(file.toPath()));
							if (sent == null)
								return null;
							files.put(new JSONObject().put("name", file.getName()).put("size", file.length()).put("path", name));
						}
					kind.put("files", files);
				} else if (item.getKeys() != null) {
					kind.put("keys", new JSONArray((Collection) item.getKeys()));
				}
				kinds.put(item.getKind(), kind);
			}
			return NetworkUtil.post(ApiConfig.url("quest/share"), new JSONObject().put("userId", UserConfig.userId)
					.put("deviceName", Build.MODEL).put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
					.put("items", kinds).toString());
		} catch (Exception e) {
			return null;
		}
	}
}
