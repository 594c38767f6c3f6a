/*
 * Holds one process-wide list of brands fetched from the valuation server. loadBrands replaces the
 * list on the main thread when the answer arrives, sorts it by index letter, and passes it with
 * the hot subset to the listener. search scans the models of whichever list was last loaded, so it
 * finds nothing before the first successful load.
 */
package com.cx.huanji.valuedeivce;

import android.content.Context;

import com.cx.huanji.valuedeivce.model.DeviceBrand;
import com.cx.huanji.valuedeivce.model.DeviceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** 估价服务器认的品牌和机型：品牌按索引字母排好，热门品牌另列；在已取到的机型里搜索 */
public class DeviceModelManager {
	private static DeviceModelManager instance;
	private final List<DeviceBrand> brands = new ArrayList<DeviceBrand>();
	private BrandLoadListener listener;

	public static synchronized DeviceModelManager getInstance(Context context) {
		// synchronized makes concurrent first calls share one instance.
		if (instance == null)
			instance = new DeviceModelManager();
		return instance;
	}

	public void setListener(BrandLoadListener listener) {
		this.listener = listener;
	}

	public void loadBrands() {
		ValueClient.post("value/brands", new JSONObject(), new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				JSONArray list = answer == null ? null : answer.optJSONArray("brands");
				// A null answer (network or parse failure), or one without a brands array, leaves
				// the old list in place and reports failure.
				if (list == null) {
					if (listener != null)
						listener.onBrandsLoadFailed();
					return;
				}
				List<DeviceBrand> hot = new ArrayList<DeviceBrand>();
				// The list is cleared only after the answer is known to be valid.
				brands.clear();
				for (int i = 0; i < list.length(); i++) {
					DeviceBrand brand = DeviceBrand.fromJson(list.optJSONObject(i));
					brands.add(brand);
					if (brand.hot)
						hot.add(brand);
				}
				// Sorts by the upper-cased letter string; brands with no letter get "#", which
				// sorts before "A". The hot list was filled before sorting, so it keeps server
				// order.
				Collections.sort(brands, new Comparator<DeviceBrand>() {
					@Override
					public int compare(DeviceBrand a, DeviceBrand b) {
						return a.letter.compareTo(b.letter);
					}
				});
				// The listener receives the manager's own list object; a later load clears and
				// refills that same list.
				if (listener != null)
					listener.onBrandsLoaded(brands, hot);
			}
		});
	}

	/** 名称或品牌加名称里含有 text 的机型，不分大小写 */
	public List<DeviceModel> search(String text) {
		String key = text.toLowerCase(Locale.ROOT);
		List<DeviceModel> found = new ArrayList<DeviceModel>();
		for (DeviceBrand brand : brands) {
			for (DeviceModel model : brand.models) {
				if (model.toString().toLowerCase(Locale.ROOT).contains(key))
					found.add(model);
			}
		}
		return found;
	}
}
