/*
 * Writes the model name, merchant name, quoted price and current time into the value_record
 * preferences, replacing the previous record.
 */
package com.cx.huanji.valuedeivce;

import android.content.Context;

import com.cx.base.util.PreferenceStore;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;

/** 最近一次有效估价的记录（偏好文件 value_record）：机型、商家、价格、时间 */
public class ValueRecordStore {
	private final Context context;

	public ValueRecordStore(Context context) {
		this.context = context;
	}

	public void save(DeviceValueInfo info) {
		// apply writes asynchronously; info's merchant and quote must be non-null here.
		PreferenceStore.getInstance(context).get("value_record").edit().putString("model", info.name)
				.putString("merchant", info.merchant.name).putString("price", info.quote.price)
				.putLong("time", System.currentTimeMillis()).apply();
	}
}
