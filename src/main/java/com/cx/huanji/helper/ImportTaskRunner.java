/*
 * Builds one progress item per received data group and imports a chosen item on a background
 * thread. setListener must run first: it makes the item for each group and maps that item back to
 * its group, and startImport later looks the group up by the same item instance. Progress lives in
 * the item's public done and status fields, and the finished item is handed back on the main
 * thread.
 */
package com.cx.huanji.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;
import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.module.huanji.model.ImportGroup;
import com.cx.module.huanji.model.ImportSummary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把换机收到的数据导入这部手机：联系人、短信、通话记录写进系统；照片、音乐、视频、文档和应用留在收到的地方。
 */
public class ImportTaskRunner {
	private final ImportSummary summary;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by instance, because ScanInfoItem does not override equals or hashCode, so only the
	 * items made by setListener find their group.
	 */
	private final Map<ScanInfoItem, ImportGroup> groups = new HashMap<ScanInfoItem, ImportGroup>();

	public ImportTaskRunner(Context context, ImportSummary summary) {
		this.summary = summary;
	}

	/** 每类收到的数据交给 listener 一项 */
	public void setListener(TidyCommandListener listener) {
		for (ImportGroup group : summary.getGroups()) {
			// weight is the group's file count, and the item starts checked only when there is at
			// least one file; an empty group gives weight 0, unchecked.
			ScanInfoItem item = new ScanInfoItem(group.getType(), group.getItems().size(), !group.getItems().isEmpty());
			groups.put(item, group);
			listener.onAddInfoItem(item);
		}
	}

	/** 后台导入一项，完了在主线程上告诉 callback */
	public void startImport(final ScanInfoItem item, final ItemListener callback) {
		// Status 1 is reported on the caller's thread before the worker starts.
		item.status = 1;
		callback.onItemChanged(item);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Contacts, SMS and call logs add whatever count each store's importFile
					// returns per file; every other type counts one per file, so 5 photos end with
					// done 5. An item that setListener did not create makes groups.get return
					// null, which lands in the catch as status 3.
					for (TransferFileInfo file : groups.get(item).getItems()) {
						if (item.dataType == CloudDataType.CONTACT)
							item.done += ContactStore.getInstance().importFile(new File(file.getPath()));
						else if (item.dataType == CloudDataType.SMSDATA)
							item.done += SmsStore.getInstance().importFile(new File(file.getPath()));
						else if (item.dataType == CloudDataType.CALLLOG)
							item.done += CallLogStore.getInstance().importFile(new File(file.getPath()));
						else
							item.done++;
					}
					item.status = 2;
				} catch (Exception e) {
					item.status = 3;
				}
				// Posted to the main looper in both outcomes, so onItemFinished always runs on the
				// UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onItemFinished(item);
					}
				});
			}
		}).start();
	}
}
