/*
 * An immutable model entry. Its toString, the brand name plus the model name, is the text
 * DeviceModelManager.search matches against.
 */
package com.cx.huanji.valuedeivce.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 一个可估价的机型：名称和品牌，以及估价服务器认的机型、品牌代码 */
public class DeviceModel implements Parcelable {
	public final int id;
	public final String name;
	public final String brandName;
	public final String modelCode;
	public final String brandCode;
	public final String modelName;

	public DeviceModel(int id, String name, String brandName, String modelCode, String brandCode) {
		this.id = id;
		this.name = name;
		this.brandName = brandName;
		this.modelCode = modelCode;
		this.brandCode = brandCode;
		// modelName always equals name, including after unparcelling, which is why it is not
		// written to the parcel.
		this.modelName = name;
	}

	static DeviceModel fromJson(JSONObject o, DeviceBrand brand) {
		// brand must already have its name and code set, as DeviceBrand.fromJson sets them before
		// building the models.
		return new DeviceModel(o.optInt("id"), o.optString("name"), brand.name, o.optString("code"), brand.code);
	}

	@Override
	public String toString() {
		return brandName + " " + name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(brandName);
		out.writeString(modelCode);
		out.writeString(brandCode);
	}

	public static final Creator<DeviceModel> CREATOR = new Creator<DeviceModel>() {
		@Override
		public DeviceModel createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, matching the write order: id, name,
			// brandName, modelCode, brandCode.
			return new DeviceModel(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public DeviceModel[] newArray(int size) {
			return new DeviceModel[size];
		}
	};
}
