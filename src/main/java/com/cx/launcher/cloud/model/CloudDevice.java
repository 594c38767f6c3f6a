/*
 * Models a backed-up device from the server's device list, built recursively from JSON together
 * with its sub-devices. Whether a device is this phone is decided once, by comparing its imei with
 * the local id passed in. Two devices are equal when their ids match, so sets and list lookups
 * ignore every other field.
 */
package com.cx.launcher.cloud.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 云端备份过的一台设备，和它的子设备、各类数据的条数 */
public class CloudDevice implements Serializable {
	private String id, name, nickName, model, imei, iconUrl;
	/**
	 * Any device not matched as this phone is treated as an old phone.
	 */
	private CloudDeviceType type = CloudDeviceType.OLD_PHONE;
	private long syncTime;
	private boolean isNew;
	/** 本机设备是否已同步到云端：1 是，0 否 */
	private int cloudState;
	private int contactCount, smsCount, callLogCount, ebookCount;
	private final ArrayList<CloudDevice> subDevices = new ArrayList<CloudDevice>();

	public CloudDevice(String id, String name, String model) {
		this.id = id;
		this.name = name;
		this.model = model;
		// Until fromJson overwrites it, the imei is the same as the id.
		this.imei = id;
	}

	/** 服务器设备列表里的一项；imei 是本机的即为本机 */
	public static CloudDevice fromJson(JSONObject json, String localId) {
		// optString, optLong, optInt and optBoolean return an empty string, zero or false for
		// missing keys, so a partial entry still builds a device instead of throwing.
		CloudDevice device = new CloudDevice(json.optString("id"), json.optString("name"), json.optString("model"));
		device.nickName = json.optString("nickName");
		// This value replaces the id-based imei set by the constructor.
		device.imei = json.optString("imei");
		device.iconUrl = json.optString("iconUrl");
		device.syncTime = json.optLong("syncTime");
		device.isNew = json.optBoolean("isNew");
		device.contactCount = json.optInt("contactCount");
		device.smsCount = json.optInt("smsCount");
		device.callLogCount = json.optInt("callLogCount");
		device.ebookCount = json.optInt("ebookCount");
		// imei is never null here because optString never returns null; a null localId makes every
		// device an old phone.
		device.type = device.imei.equals(localId) ? CloudDeviceType.LOCAL_PHONE : CloudDeviceType.OLD_PHONE;
		JSONArray subs = json.optJSONArray("subDevices");
		// Each sub-device is parsed with the same localId, so a matching imei at any depth is
		// marked as the local phone.
		for (int i = 0; subs != null && i < subs.length(); i++)
			device.subDevices.add(fromJson(subs.optJSONObject(i), localId));
		return device;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getModel() {
		return model;
	}

	public String getImei() {
		return imei;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public CloudDeviceType getType() {
		return type;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getCloudState() {
		return cloudState;
	}

	public void setCloudState(int cloudState) {
		this.cloudState = cloudState;
	}

	public int getContactCount() {
		return contactCount;
	}

	public int getSmsCount() {
		return smsCount;
	}

	public int getCallLogCount() {
		return callLogCount;
	}

	public int getEbookCount() {
		return ebookCount;
	}

	public List<CloudDevice> getSubDevices() {
		return subDevices;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id is compared, so two entries with the same id but different counts are equal.
		return o instanceof CloudDevice && id.equals(((CloudDevice) o).id);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals by hashing the id alone.
		return id.hashCode();
	}
}
