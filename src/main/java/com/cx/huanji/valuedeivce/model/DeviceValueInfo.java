/*
 * Bundles one finished valuation so it can travel in a Parcel. PriceQuote is written as its three
 * fields, while Merchant and DeviceModel are written as nested Parcelables.
 */
package com.cx.huanji.valuedeivce.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 一次估价的结果：机型名、商家、报价和机型 */
public class DeviceValueInfo implements Parcelable {
	public final String name;
	public final Merchant merchant;
	public final PriceQuote quote;
	public final DeviceModel model;

	public DeviceValueInfo(String name, Merchant merchant, PriceQuote quote, DeviceModel model) {
		this.name = name;
		this.merchant = merchant;
		this.quote = quote;
		this.model = model;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeParcelable(merchant, flags);
		// quote must be non-null here; its price, quoteId and validDays are read back in this same
		// order to rebuild a PriceQuote.
		out.writeString(quote.price);
		out.writeString(quote.quoteId);
		out.writeInt(quote.validDays);
		out.writeParcelable(model, flags);
	}

	public static final Creator<DeviceValueInfo> CREATOR = new Creator<DeviceValueInfo>() {
		@Override
		public DeviceValueInfo createFromParcel(Parcel in) {
			// The class's own loader is passed so the creators of the nested Merchant and
			// DeviceModel can be found.
			ClassLoader loader = DeviceValueInfo.class.getClassLoader();
			return new DeviceValueInfo(in.readString(), (Merchant) in.readParcelable(loader),
					new PriceQuote(in.readString(), in.readString(), in.readInt()),
					(DeviceModel) in.readParcelable(loader));
		}

		@Override
		public DeviceValueInfo[] newArray(int size) {
			return new DeviceValueInfo[size];
		}
	};
}
