/*
 * Drives an import one item at a time. startNext starts the first item still at status 0, and
 * onItemFinished calls startNext again, so the items run strictly in list order. SMS can wait for
 * a default-app switch, and once no item is left at status 0 the import finishes.
 */
package com.cx.huanji.data.tidy.ui;

import android.os.Build;

import com.cx.base.model.CloudDataType;
import com.cx.huanji.helper.ItemListener;
import com.cx.huanji.helper.ScanInfoItem;
import com.cx.huanji.util.StringUtils;

/**
 * 依次导入各项；轮到短信而本应用还不是默认短信应用时先请用户换成本应用，回到界面（onResume）再导入。
 * 全部导入完后结束导入。
 */
public class ImportItemListener implements ItemListener {
	private final TidyShowActivity activity;

	ImportItemListener(TidyShowActivity activity) {
		this.activity = activity;
	}

	/** 开始下一项，没有了时结束导入 */
	void startNext() {
		for (Object o : activity.infoItemList) {
			ScanInfoItem item = (ScanInfoItem) o;
			// Returns after starting one item; nothing else starts until that item's finish
			// callback.
			if (item.status == 0) {
				// The default SMS app check applies only from API 19, the level that introduced
				// it.
				if (item.dataType == CloudDataType.SMSDATA && Build.VERSION.SDK_INT >= 19
						&& !StringUtils.isDefaultSmsApp(activity, activity.getPackageName())) {
					// The item stays at status 0 here. It is parked so the activity can start it
					// once the user returns.
					activity.pendingItem = item;
					activity.hasPendingItem = true;
					activity.setDefaultSmsApp();
				} else {
					activity.mImportTask.startImport(item, this);
				}
				return;
			}
		}
		activity.finishImport();
	}

	@Override
	public void onItemChanged(ScanInfoItem item) {
		activity.refreshItemView(item);
	}

	@Override
	public void onItemFinished(ScanInfoItem item) {
		// Decremented once per finished item. LayoutListener sets the starting value to the item
		// count.
		activity.unfinishedCount--;
		activity.refreshItemView(item);
		int done = 0;
		for (Object o : activity.infoItemList)
			if (((ScanInfoItem) o).status >= 2)
				done += ((ScanInfoItem) o).weight;
		// Progress is weighted, not counted. Example: finished weights of 30 out of 120 give 25. A
		// zero total shows 100 instead of dividing by zero.
		activity.mBreathView.updateProgress(activity.totalInfoSize == 0 ? 100 : 100 * done / activity.totalInfoSize);
		startNext();
	}
}
