/*
 * Turns one XML file from the received device's folder into a list of field maps, one map per item
 * element. The device comes from the activity's intent, and DeviceNameResolver turns it into the
 * folder.
 */
package com.cx.huanji.localcontacts.fragment;

import android.app.Activity;
import android.util.Xml;

import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.util.DeviceNameResolver;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what was received from the old phone (the screen's "device" extra): contactinfo.xml,
 * message.xml, calllog.xml of its folder, as the transfer writes them: one element per item whose
 * child elements are its fields (a repeated field, such as a second phone, is joined with ", ").
 */
final class OldPhoneRecords {
	static List<Map<String, String>> read(Activity activity, String fileName, String itemTag) {
		Device device = (Device) activity.getIntent().getSerializableExtra("device");
		File file = new File(DeviceNameResolver.resolve(activity, device), fileName);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// A missing file is not an error; the caller gets an empty list.
		if (!file.isFile())
			return items;
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Map<String, String> item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The item's start tag begins a fresh map, and LinkedHashMap keeps its fields in
				// document order.
				if (event == XmlPullParser.START_TAG && parser.getName().equals(itemTag)) {
					item = new LinkedHashMap<String, String>();
				} else if (event == XmlPullParser.START_TAG && item != null) {
					String field = parser.getName(), value = parser.nextText();
					item.put(field, item.containsKey(field) ? item.get(field) + ", " + value : value);
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals(itemTag)) {
					items.add(item);
					item = null;
				}
			}
		} catch (Exception e) {
			// Parse and I/O failures are logged, and the items completed before the failure are
			// still returned.
			com.cx.tools.log.Logger.warn("OldPhoneRecords", "read ", file, ": ", e.getMessage());
		}
		return items;
	}
}
