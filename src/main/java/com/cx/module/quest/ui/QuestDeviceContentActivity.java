/*
 * Reads the share DeviceLoader cached after linking, copies its status into the static
 * deviceStatus and lists one row per shared kind. Each row shows the kind's label, count and size.
 * Two parallel lists, kinds and lines, tie a clicked row position back to its kind, which picks
 * the screen to open from SCREENS. The opened screens take their files from DeviceLoader's cache
 * rather than from the intent.
 */
package com.cx.module.quest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.R;
import com.cx.module.launcher.model.Device;
import com.cx.module.quest.loader.DeviceLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A shared phone, once linked (extra curDevice): its name and the kinds of data it shares, from the
 * share DeviceLoader keeps; a kind's row opens its screen (pictures, songs, e-books). deviceStatus is the phone's status bar for the screens of its data.
 */
public class QuestDeviceContentActivity extends CXActivity {
	/** The linked phone's signal, operator, network and battery, as its share tells them. */
	public static DeviceStatus deviceStatus = new DeviceStatus();
	/** The screens of the kinds that have one (their files are in DeviceLoader's cache). */
	private static final HashMap<String, Class<?>> SCREENS = new HashMap<String, Class<?>>();

	static {
		// These keys match the cache keys DeviceLoader fills with each kind's files.
		SCREENS.put("images", QuestPicActivity.class);
		SCREENS.put("songs", QuestMusicActivity.class);
		SCREENS.put("ebooks", QuestDocActivity.class);
	}

	public static class DeviceStatus {
		/**
		 * Defaults of full signal, full battery and netType 2 (the value ShareDialog sends for
		 * LTE) hold until a share's status replaces them.
		 */
		public int signalLevel = 4;
		public int operatorType;
		public int netType = 2;
		public int batteryLevel = 100;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quest_device_content);
		// The intent's device is used only for its name, and only when the share has no
		// deviceName.
		Device device = (Device) getIntent().getSerializableExtra("curDevice");
		JSONObject share = (JSONObject) DeviceLoader.getInstance(this).getCache().get("share");
		((TextView) findViewById(R.id.tv_header_title_text)).setText(
				share != null ? share.optString("deviceName", device.deviceName) : device.deviceName);
		// Only keys present in status overwrite deviceStatus; a missing key keeps whatever the
		// static object already holds.
		JSONObject status = share == null ? null : share.optJSONObject("status");
		if (status != null) {
			deviceStatus.signalLevel = status.optInt("signalLevel", deviceStatus.signalLevel);
			deviceStatus.operatorType = status.optInt("operatorType", deviceStatus.operatorType);
			deviceStatus.netType = status.optInt("netType", deviceStatus.netType);
			deviceStatus.batteryLevel = status.optInt("batteryLevel", deviceStatus.batteryLevel);
		}
		// kinds and lines grow together, so position i in the list is kinds.get(i).
		final ArrayList<String> kinds = new ArrayList<String>();
		ArrayList<String> lines = new ArrayList<String>();
		JSONObject items = share == null ? null : share.optJSONObject("items");
		// Without items an empty iterator leaves both lists empty, so the list shows tv_empty.
		for (Iterator<String> keys = items == null ? new ArrayList<String>().iterator() : items.keys(); keys.hasNext();) {
			String kind = keys.next();
			kinds.add(kind);
			JSONObject item = items.optJSONObject(kind);
			// getIdentifier returns 0 when there is no string named share_kind_<kind> (for example
			// share_kind_songs), and the raw kind is shown instead.
			int name = getResources().getIdentifier("share_kind_" + kind, "string", getPackageName());
			lines.add((name != 0 ? getString(name) : kind) + "  "
					+ getString(R.string.share_item_info, item.optLong("count"), Formatter.formatFileSize(this, item.optLong("size"))));
		}
		ListView list = (ListView) findViewById(R.id.lv_shared_kinds);
		list.setEmptyView(findViewById(R.id.tv_empty));
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.contacts_line, lines));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A kind with no entry in SCREENS ignores the click.
				Class<?> screen = SCREENS.get(kinds.get(position));
				if (screen != null)
					startActivity(new Intent(QuestDeviceContentActivity.this, screen));
			}
		});
	}
}
