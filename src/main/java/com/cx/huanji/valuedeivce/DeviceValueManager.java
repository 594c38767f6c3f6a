/*
 * Posts the chosen language, brand, model, channel and merchant to the valuation service, then
 * turns the JSON answer into Merchant, DeviceValuation and GoodsInfo for the listener on the main
 * thread. Each good answer saves the merchant's id under merchant_id in PREFS. release drops the
 * listener so a pending answer is ignored.
 */
package com.cx.huanji.valuedeivce;

import android.content.Context;

import com.cx.base.util.PreferenceStore;
import com.cx.huanji.valuedeivce.model.DeviceValuation;
import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.huanji.valuedeivce.model.Merchant;

import org.json.JSONObject;

/** 向服务器要一个机型的估价：收购商家、市场均价和用来比较的商品 */
public class DeviceValueManager {
	/** 偏好文件：上次估价的商家（merchant_id） */
	public static final String PREFS = "device_value";
	private final Context context;
	private DeviceValueListener listener;

	public DeviceValueManager(Context context) {
		this.context = context;
	}

	public void setListener(DeviceValueListener listener) {
		this.listener = listener;
	}

	/** 结果到达前 release 的，不再回调 */
	public void release() {
		listener = null;
	}

	public void requestValuation(String language, String brandCode, String modelCode, String channel,
			String merchantId) {
		// body skips null values, so a null merchantId leaves merchant out of the request.
		JSONObject body = ValueClient.body("language", language, "brand", brandCode, "model", modelCode, "channel", channel,
				"merchant", merchantId);
		ValueClient.post("value/valuation", body, new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				// This check runs inside the answer on the main thread, so calling release before
				// delivery silences all three outcomes.
				if (listener == null)
					return;
				if (answer == null) {
					listener.onValuationFailed();
				} else if (answer.optInt("code", -1) != 0) {
					listener.onEmpty(answer.optInt("code", -1));
				} else {
					Merchant merchant = Merchant.fromJson(answer.optJSONObject("merchant"));
					// Saved before the listener is called; apply writes the value in the
					// background.
					PreferenceStore.getInstance(context).get(PREFS).edit()
							.putString("merchant_id", String.valueOf(merchant.id)).apply();
					JSONObject average = answer.optJSONObject("average");
					DeviceValuation valuation = new DeviceValuation();
					valuation.averagePrice = average.optString("averagePrice");
					valuation.url = average.optString("url");
					JSONObject goods = answer.optJSONObject("goods");
					GoodsInfo info = new GoodsInfo();
					info.price = goods.optInt("price");
					info.image = goods.optString("image");
					info.name = goods.optString("name");
					info.description = goods.optString("description");
					listener.onValuationLoaded(merchant, valuation, info);
				}
			}
		});
	}
}
