/*
 * Holds my own profile and my old phones, parsed from one JSON answer. Each entry of "devices"
 * becomes a Device through Device.fromJson.
 */
package com.cx.module.launcher.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 我的设备（请求 16）：我自己的资料和我的旧手机 */
public class DeviceResult {
	public String avatar;
	public String userId;
	public String nickName;
	public String phoneModel;
	/**
	 * getDevices hands out this same list and never a copy, so callers who change it change the
	 * result.
	 */
	private final ArrayList<Device> devices = new ArrayList<Device>();

	public ArrayList<Device> getDevices() {
		return devices;
	}

	public static DeviceResult fromJson(JSONObject o) {
		DeviceResult result = new DeviceResult();
		result.avatar = o.optString("avatar", null);
		result.userId = o.optString("userId", null);
		result.nickName = o.optString("nickName", null);
		result.phoneModel = o.optString("phoneModel", null);
		JSONArray list = o.optJSONArray("devices");
		// When "devices" is missing or not an array, list is null and the result keeps an empty
		// device list.
		for (int i = 0; list != null && i < list.length(); i++)
			result.devices.add(Device.fromJson(list.optJSONObject(i)));
		return result;
	}
}
