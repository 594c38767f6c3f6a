/*
 * Holds one phone's profile and copied-data details, built from a JSON object by fromJson. It is
 * Serializable, so it can be passed whole between screens.
 */
package com.cx.module.launcher.model;

import com.cx.base.model.DeviceInfo;

import org.json.JSONObject;

import java.io.Serializable;

/** 一台手机：我的旧手机，或别人分享出来的手机（粉丝、个性手机） */
public class Device implements Serializable {
	public String userId;
	public String avatar;
	public String nickName;
	public String phoneModel;
	/** 1：粉丝 */
	public int authType;
	public boolean star;
	public String deviceName;
	public String model;
	public String manufacturer;
	/** 系统类型，"huanji" 为旧版换机的数据 */
	public String type;
	/** 收到的这台手机的数据所在的文件夹名 */
	public String folderName;
	public Owner owner;
	public DeviceInfo deviceInfo;

	/** 机主 */
	public static class Owner implements Serializable {
		/**
		 * Only the owner's name is kept, and it is fixed once the object is made.
		 */
		private final String name;

		public Owner(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Builds a Device from one JSON object. String fields whose key is missing come back as null
	 * rather than "". authType defaults to 0 and star to false. The owner field stays null unless
	 * the "owner" key exists.
	 */
	public static Device fromJson(JSONObject o) {
		Device d = new Device();
		d.userId = o.optString("userId", null);
		d.avatar = o.optString("avatar", null);
		d.nickName = o.optString("nickName", null);
		d.phoneModel = o.optString("phoneModel", null);
		d.authType = o.optInt("authType");
		d.star = o.optBoolean("star");
		d.deviceName = o.optString("deviceName", null);
		d.model = o.optString("model", null);
		d.manufacturer = o.optString("manufacturer", null);
		d.type = o.optString("type", null);
		d.folderName = o.optString("folderName", null);
		if (o.has("owner"))
			d.owner = new Owner(o.optString("owner"));
		return d;
	}
}
