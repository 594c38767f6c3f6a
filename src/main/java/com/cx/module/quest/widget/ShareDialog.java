/*
 * The confirm dialog's positive button starts a background thread that uploads each checked kind's
 * files, builds the share description and posts it. The result comes back on the UI thread as a
 * toast, and the share screen closes on success. The items uploaded and the kind names used here
 * are the ones DeviceLoader later reads and turns into file addresses. status() gathers the
 * phone's status bar values the viewer shows.
 */
package com.cx.module.quest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.util.DigestUtil;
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
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Confirms "share my phone" and puts the checked kinds of the share screen on the server under this
 * phone: the chosen files themselves, then the share (POST quest/share): who shares, the phone's name,
 * model and status bar, and per kind the chosen count, size and files. Others then find the phone among the shared
 * phones and get its files.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
	private final QuestMainShareActivity activity;

	public ShareDialog(Context context) {
		super(context);
		// The dialog must be created with a QuestMainShareActivity; any other context makes this
		// cast throw.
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
		// Either button closes the dialog; only the positive one shares.
		dismiss();
		if (v.getId() == R.id.dialog_positive)
			share();
	}

	private void share() {
		// Uploads run off the main thread; the outcome returns through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = send();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(activity, activity.getString(answer == null ? R.string.quest_share_failed : R.string.quest_share_done));
						// The share screen closes only when the share was accepted; on failure the
						// user stays to retry.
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
			// Encoded once for the upload query strings; the JSON body below carries the raw id.
			String user = URLEncoder.encode(UserConfig.userId, "UTF-8");
			JSONObject kinds = new JSONObject();
			for (Object o : activity.items) {
				ShareGridAdapter.Entry item = (ShareGridAdapter.Entry) o;
				// Unchecked kinds are left out of the share entirely.
				if (!item.isChecked())
					continue;
				JSONObject kind = new JSONObject().put("count", item.getCount()).put("size", item.getSize());
				// A Map of keys means the kind has files: each value is a collection of file
				// paths, uploaded one by one.
				if (item.getKeys() instanceof Map) {
					JSONArray files = new JSONArray();
					for (Object paths : ((Map) item.getKeys()).values())
						for (Object path : (Collection) paths) {
							File file = new File((String) path);
							// n is the file's position in this kind's array, so names stay unique
							// across all map values. For example, the second image "b.jpg" goes up
							// as "images/1/b.jpg".
							String name = item.getKind() + "/" + files.length() + "/" + file.getName();
							JSONObject sent = CloudDataManager.request("POST", ApiConfig.url("quest/file?userId=" + user + "&name="
									+ URLEncoder.encode(name, "UTF-8")), DigestUtil.readStream(new FileInputStream(file)));
							// One failed upload stops the whole share; nothing is posted to
							// quest/share.
							if (sent == null)
								return null;
							files.put(new JSONObject().put("name", file.getName()).put("size", file.length()).put("path", name));
						}
					kind.put("files", files);
				} else if (item.getKeys() != null) {
					kind.put("keys", new JSONArray((Collection) item.getKeys()));
				}
				// Kinds are keyed by getKind(); "images", "songs" and "ebooks" are the names
				// DeviceLoader turns into file lists.
				kinds.put(item.getKind(), kind);
			}
			// Both deviceName and model carry Build.MODEL.
			return NetworkUtil.post(ApiConfig.url("quest/share"), new JSONObject().put("userId", UserConfig.userId)
					.put("deviceName", Build.MODEL).put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
					.put("status", status()).put("items", kinds).toString());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This phone's status bar as the viewer's screens show it: signalLevel 0-4, operatorType (0 Telecom, 1 CMCC,
	 * 2 Unicom), netType (0 2G, 1 3G, 2 4G, 3 5G) and batteryLevel in percent; what the phone can't tell is left out.
	 */
	private JSONObject status() throws Exception {
		JSONObject status = new JSONObject();
		// Registering with a null receiver just returns the last sticky battery broadcast, or
		// null.
		Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The scale check keeps the division from being by zero. Level 45 on a scale of 50 gives
		// 90.
		if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0) > 0)
			status.put("batteryLevel", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = phone.getSimOperator();
		// A SIM code matching none of the lists leaves operatorType out.
		for (int type = 0; type < OPERATORS.length; type++)
			if (Arrays.asList(OPERATORS[type]).contains(operator))
				status.put("operatorType", type);
		// getSignalStrength exists only from API 28, so older phones send no signalLevel.
		SignalStrength signal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? phone.getSignalStrength() : null;
		if (signal != null)
			status.put("signalLevel", signal.getLevel());
		NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only a mobile connection yields netType; on Wi-Fi or with no network it is left out.
		if (net != null && net.getType() == ConnectivityManager.TYPE_MOBILE) {
			int sub = net.getSubtype();
			status.put("netType", sub == TelephonyManager.NETWORK_TYPE_NR ? 3 : sub == TelephonyManager.NETWORK_TYPE_LTE ? 2
					: Arrays.asList(1, 2, 4, 7, 11, 16).contains(sub) ? 0 : 1);
		}
		return status;
	}

	/** The SIM operator codes (MCC+MNC) of Telecom, CMCC and Unicom, by operatorType. */
	private static final String[][] OPERATORS = { { "46003", "46005", "46011" }, { "46000", "46002", "46004", "46007", "46008" },
			{ "46001", "46006", "46009" } };
}
