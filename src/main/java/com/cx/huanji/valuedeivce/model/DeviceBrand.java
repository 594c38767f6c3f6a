/*
 * A brand parsed from server JSON together with its models, passed between components as a
 * Parcelable. fromJson gives each DeviceModel the brand, so every model carries the brand's name
 * and code.
 */
package com.cx.huanji.valuedeivce.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 品牌：名称、代码、索引字母（A-Z）和它的机型 */
public class DeviceBrand implements Parcelable {
	public String name;
	public String code;
	public String letter;
	public boolean hot;
	public ArrayList<DeviceModel> models = new ArrayList<DeviceModel>();

	public static DeviceBrand fromJson(JSONObject o) {
		DeviceBrand brand = new DeviceBrand();
		brand.name = o.optString("name");
		brand.code = o.optString("code");
		// The letter defaults to "#" when absent and is upper-cased with the default locale, so
		// "a" sorts together with "A".
		brand.letter = o.optString("letter", "#").toUpperCase();
		brand.hot = o.optBoolean("hot");
		JSONArray models = o.optJSONArray("models");
		for (int i = 0; models != null && i < models.length(); i++)
			brand.models.add(DeviceModel.fromJson(models.optJSONObject(i), brand));
		return brand;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(code);
		out.writeString(letter);
		out.writeInt(hot ? 1 : 0);
		// writeToParcel and createFromParcel must keep the same field order: name, code, letter,
		// hot as 0 or 1, then the typed model list.
		out.writeTypedList(models);
	}

	public static final Creator<DeviceBrand> CREATOR = new Creator<DeviceBrand>() {
		@Override
		public DeviceBrand createFromParcel(Parcel in) {
			DeviceBrand brand = new DeviceBrand();
			brand.name = in.readString();
			brand.code = in.readString();
			brand.letter = in.readString();
			brand.hot = in.readInt() == 1;
			// readTypedList fills the list already created by the field initializer.
			in.readTypedList(brand.models, DeviceModel.CREATOR);
			return brand;
		}

		@Override
		public DeviceBrand[] newArray(int size) {
			return new DeviceBrand[size];
		}
	};
}
