/*
 * Drives the merge page's buttons: the select-all box ticks or unticks every row through the
 * adapter, confirm hands the choice back to the caller with RESULT_OK, and any other button
 * finishes without setting a result. showCount is shared with other listeners that update a header
 * count and select-all box.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.ui.adapter.FmMergeAdapter;

/**
 * 整理文件页的按钮：全选框、确定（删除所选文件，返回所选列表、大小和个数）、返回和跳过（不删除）。
 */
public class FmMergeClickListener implements View.OnClickListener {
	private final Activity activity;
	private final FmMergeAdapter adapter;
	private final CheckBox allBox;

	FmMergeClickListener(Activity activity, FmMergeAdapter adapter, CheckBox allBox) {
		this.activity = activity;
		this.adapter = adapter;
		this.allBox = allBox;
	}

	/** 所选个数显示在头部，全部选中时全选框打勾 */
	static void showCount(TextView countView, CheckBox allBox, int selectedCount, int totalCount) {
		// Either view may be null and is then skipped.
		if (countView != null) {
			countView.setText(String.valueOf(selectedCount));
		}
		if (allBox != null) {
			// 3 of 3 ticks the box and 2 of 3 unticks it; the totalCount > 0 test keeps an empty
			// list (0 of 0) unticked.
			allBox.setChecked(totalCount > 0 && selectedCount == totalCount);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A CheckBox has already flipped its state when onClick runs, so its new value is applied
		// to every row.
		if (id == IdRes.ch_cb_all2) {
			adapter.selectAll(allBox.isChecked());
		} else if (id == IdRes.ch_btn_confirm2) {
			// Order matters: the chosen items and their size are read before deleteChosen runs,
			// and allcount is read after it.
			Intent data = new Intent();
			data.putExtra("itemlist", adapter.getChosenItems());
			data.putExtra("itemchosefilesize", adapter.getChosenFileSize());
			data.putExtra("itemchosecount", adapter.deleteChosen());
			data.putExtra("allcount", adapter.getCount());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			activity.finish();
		}
	}
}
