/*
 * Ringtone entry that round-trips through JSON and builds a labelled display name.
 */
package com.cx.huanji.model;

import android.content.Context;
import android.media.RingtoneManager;

import com.cx.huanji.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ringtone of the system settings: its RingtoneManager type, title, the name its file has in the
 * settings folder (fileName) and where the file lies (filePath). In sysSetting.conf it is
 * {"type","title","fileName"}.
 */
public class MediaItem {
	public int type;
	public String title;
	public String fileName;
	public String filePath;

	public MediaItem(int type, String title, String fileName, String filePath) {
		this.type = type;
		this.title = title;
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public static MediaItem fromJson(JSONObject json) throws JSONException {
		// type and fileName must be present or a JSONException is thrown; a missing title becomes
		// an empty string, and filePath stays null.
		return new MediaItem(json.getInt("type"), json.optString("title"), json.getString("fileName"), null);
	}

	public JSONObject toJson() throws JSONException {
		// A null title is left out of the JSON, since put drops keys with null values.
		return new JSONObject().put("type", type).put("title", title).put("fileName", fileName);
	}

	/** "来电铃声：title" and the like. */
	public String getDisplayName(Context context) {
		// Any type other than notification or alarm, TYPE_RINGTONE included, uses the call label.
		int kind = type == RingtoneManager.TYPE_NOTIFICATION ? R.string.ch_ring_notification
				: type == RingtoneManager.TYPE_ALARM ? R.string.ch_ring_alarm : R.string.ch_ring_call;
		return context.getString(kind) + title;
	}
}
