/*
 * Reads the message file again on each call with an XmlPullParser, collecting the child tag texts
 * of each message element into a map. Each message becomes an SmsRecord when its element closes.
 * The result keeps file order; a read or parse failure is logged, and whatever was collected
 * before it is returned.
 */
package com.cx.huanji.tel;

import android.content.Context;
import android.util.Xml;

import com.cx.base.model.DeviceInfo;
import com.cx.base.util.PathUtils;
import com.cx.huanji.model.SmsRecord;
import com.cx.tools.log.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从旧手机收到的短信（{@code <root>/huanji/message.xml}）里取一个号码的短信；文件里没有会话号，
 * 按号码认会话，短信 id 为它在文件里的序号。
 */
public final class SmsProvider {
	private static SmsProvider instance;
	private final Context context;

	private SmsProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SmsProvider getInstance(Context context) {
		if (instance == null) {
			instance = new SmsProvider(context);
		}
		return instance;
	}

	public ArrayList getSmsList(DeviceInfo device, int threadId, String address) {
		ArrayList<SmsRecord> list = new ArrayList<SmsRecord>();
		File file = new File(PathUtils.getRootPath(context) + "/huanji/message.xml");
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			HashMap<String, String> message = null;
			String tag = null;
			// Every message is counted, matched or not, so the id is the message's 1-based
			// position in the file.
			int index = 0;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("message".equals(tag)) {
						message = new HashMap<String, String>();
					}
				} else if (e == XmlPullParser.TEXT && message != null && tag != null) {
					message.put(tag, parser.getText());
				} else if (e == XmlPullParser.END_TAG) {
					// Clearing the tag stops whitespace between elements from being stored as a
					// field.
					tag = null;
					if ("message".equals(parser.getName())) {
						index++;
						// A null address returns every message; otherwise the match is exact, so
						// different formats of one number do not match.
						if (address == null || address.equals(message.get("address"))) {
							list.add(new SmsRecord(index, message.get("address"), message.get("date"), message.get("body"), message.get("type")));
						}
						message = null;
					}
				}
			}
		} catch (Exception e) {
			Logger.error("SmsProvider", "read " + file + " of " + device.getName(), e);
		}
		return list;
	}
}
