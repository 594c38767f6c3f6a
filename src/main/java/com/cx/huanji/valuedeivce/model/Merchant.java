/*
 * Recycling merchant model that can be built from a JSON object or passed between Android
 * components as a Parcelable. Its identity rests on the numeric id alone.
 */
package com.cx.huanji.valuedeivce.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 回收商家：编号、名称、评分、回收台数，以及低于它就不记录的最低价 */
public class Merchant implements Parcelable {
	public int id;
	public String name;
	public String score;
	public int recycleCount;
	public int minPrice;

	/**
	 * Missing keys fall back to optInt's 0 and optString's empty string, so a partial JSON object
	 * still yields a Merchant instead of failing.
	 */
	public static Merchant fromJson(JSONObject o) {
		Merchant m = new Merchant();
		m.id = o.optInt("id");
		m.name = o.optString("name");
		m.score = o.optString("score");
		m.recycleCount = o.optInt("recycleCount");
		m.minPrice = o.optInt("minPrice");
		return m;
	}

	/**
	 * Two merchants with the same id are equal even if name, score or counts differ, so a copy
	 * rebuilt from a Parcel equals the original.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Merchant && ((Merchant) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match createFromParcel exactly; a new field has to be added at the
	 * same position in both.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(score);
		out.writeInt(recycleCount);
		out.writeInt(minPrice);
	}

	public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
		@Override
		public Merchant createFromParcel(Parcel in) {
			Merchant m = new Merchant();
			m.id = in.readInt();
			m.name = in.readString();
			m.score = in.readString();
			m.recycleCount = in.readInt();
			m.minPrice = in.readInt();
			return m;
		}

		@Override
		public Merchant[] newArray(int size) {
			return new Merchant[size];
		}
	};
}
