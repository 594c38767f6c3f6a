/*
 * List adapter for the brand index. It holds a brand list sorted by index letter and shows the
 * letter heading only on the first brand of each letter. Tapping a brand name opens the model
 * chooser for that brand. getPositionForSection lets a caller jump to the first row for a letter.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.valuedeivce.model.DeviceBrand;

import java.util.ArrayList;
import java.util.List;

/** A-Z 品牌列表：每个字母的第一个品牌上显示字母；点品牌选它的机型（请求码 0） */
class BrandAdapter extends BaseAdapter {
	private final Activity activity;
	private List<DeviceBrand> brands = new ArrayList<DeviceBrand>();

	BrandAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The list is kept by reference, not copied, so later changes to it only appear after another
	 * notify.
	 */
	void setBrands(List<DeviceBrand> brands) {
		this.brands = brands;
		notifyDataSetChanged();
	}

	/** 第一个以 section 为索引字母的品牌的位置，没有为 -1 */
	int getPositionForSection(char section) {
		for (int i = 0; i < brands.size(); i++) {
			if (brands.get(i).letter.charAt(0) == section)
				return i;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public DeviceBrand getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The row may be a recycled one, so the heading visibility and click listener are set on
		// every call to clear the previous brand's state.
		if (view == null)
			view = LayoutInflater.from(activity).inflate(LayoutRes.device_brand_item_layout, parent, false);
		final DeviceBrand brand = brands.get(position);
		TextView letter = (TextView) view.findViewById(IdRes.catalog);
		letter.setText(brand.letter);
		// 品牌按索引字母排好（DeviceModelManager），同一字母的连在一起：和上一个比就知道是不是第一个
		letter.setVisibility(position == 0 || brands.get(position - 1).letter.charAt(0) != brand.letter.charAt(0)
				? View.VISIBLE : View.GONE);
		TextView name = (TextView) view.findViewById(IdRes.title);
		name.setText(brand.name);
		name.setOnClickListener(new HotBrandClickListener(activity, brand));
		return view;
	}

	/**
	 * Request code 0 tags this launch, so the calling activity's result handling can tell a model
	 * choice apart from other results.
	 */
	static void chooseModel(Activity activity, DeviceBrand brand) {
		Intent intent = new Intent(activity, DeviceModelChooseActivity.class);
		intent.putExtra(DeviceModelChooseActivity.EXTRA_DEVICE_BRAND, brand);
		activity.startActivityForResult(intent, 0);
	}
}
