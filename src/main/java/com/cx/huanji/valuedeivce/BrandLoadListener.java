/*
 * Receives the brand list from DeviceModelManager.loadBrands (all brands sorted, plus the hot
 * ones), or a failure.
 */
package com.cx.huanji.valuedeivce;

import com.cx.huanji.valuedeivce.model.DeviceBrand;

import java.util.List;

public interface BrandLoadListener {
	void onBrandsLoaded(List<DeviceBrand> allBrands, List<DeviceBrand> hotBrands);

	void onBrandsLoadFailed();
}
