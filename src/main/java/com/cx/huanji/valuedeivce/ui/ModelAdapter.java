/*
 * List adapter for a brand's models. Each DeviceModel gets one text row, with the text taken from
 * its toString.
 */
package com.cx.huanji.valuedeivce.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.LayoutRes;
import com.cx.huanji.valuedeivce.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/** 机型列表：一行一个机型（品牌 机型名） */
class ModelAdapter extends BaseAdapter {
	private final Context context;
	private List<DeviceModel> models = new ArrayList<DeviceModel>();

	ModelAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list by reference and redraws. models must be non-null, since getCount reads
	 * its size.
	 */
	void setModels(List<DeviceModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public DeviceModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(LayoutRes.device_model_item_layout, parent, false);
		((TextView) view).setText(models.get(position).toString());
		return view;
	}
}
