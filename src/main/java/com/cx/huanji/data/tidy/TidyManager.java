/*
 * Runs a tidy pass over the chosen groups on a worker thread. Each group title and each found row
 * is posted to the main-thread handler. That handler adds the row to items and tells every
 * listener, so items only grows on the main thread. After the last group a final post marks the
 * pass ready, records it in preferences and hands listeners a snapshot. Handler order is FIFO, so
 * that final post always arrives after every row. running lets release() stop the loop between
 * groups, and it makes a second start a no-op while a pass is underway.
 */
package com.cx.huanji.data.tidy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.model.CloudDataType;
import com.cx.base.util.ConfigItem;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.PerfectPhoneActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 手机整理：在后台找出可整理的各行（TidyFinder），主线程上逐个告诉听众，并按待整理的行算出得分。
 * 整理过（偏好文件 "tidy" 的 "tidied"）后首页不再显示提示红点。
 */
public class TidyManager {
	/**
	 * Lazily created in getInstance and kept for the life of the process.
	 */
	private static TidyManager instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write, so a listener may remove itself inside a callback without breaking the loops
	 * that notify listeners.
	 */
	private final List<TidyListener> listeners = new CopyOnWriteArrayList<TidyListener>();
	private final List<TidyItem> items = new ArrayList<TidyItem>();
	private TidyData tidyData;
	private volatile boolean ready;
	/**
	 * Read on the worker thread and written from the main thread, hence volatile.
	 */
	private volatile boolean running;

	private TidyManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context, so the singleton never holds on to an activity.
	 */
	public static synchronized TidyManager getInstance(Context context) {
		if (instance == null)
			instance = new TidyManager(context.getApplicationContext());
		return instance;
	}

	public void addListener(TidyListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(TidyListener listener) {
		listeners.remove(listener);
	}

	/** 整理过一遍，各行已知 */
	public boolean isReady() {
		return ready;
	}

	/** 还有待整理的行 */
	public boolean needsTidy() {
		// Unlike getScore, a pending row with count 0 does not count here.
		for (TidyItem item : items)
			if (item.status == 0 && item.count > 0)
				return true;
		return false;
	}

	/** 100 分减去每个待整理行的扣分（3 分加个数，一行最多 15 分） */
	public int getScore() {
		// Example: two pending rows with counts 2 and 20 cost 5 and 15, giving 80. A pending row
		// with count 0 still costs 3. The result never goes below 0.
		int score = 100;
		for (TidyItem item : items)
			if (item.status == 0)
				score -= Math.min(15, 3 + item.count);
		return Math.max(0, score);
	}

	/** 某行整理后换上新的内容 */
	public void updateItem(int type, int requestCode, TidyItem item) {
		// Replaces every match, not just the first. Listeners are not notified, so callers must
		// refresh their own views.
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).type == type && items.get(i).requestCode == requestCode)
				items.set(i, item);
	}

	/** 停下正在进行的整理 */
	public void release() {
		// Only checked before each group starts, so the current group finishes. The end callbacks
		// still run and still mark the phone as tidied.
		running = false;
	}

	/** 照片整理的结果；还没扫描过时在这里扫描 */
	public synchronized TidyData getTidyData() {
		if (tidyData == null)
			tidyData = new TidyData(context);
		return tidyData;
	}

	public boolean isTidied() {
		return context.getSharedPreferences("tidy", Context.MODE_PRIVATE).getBoolean("tidied", false);
	}

	/** 完善手机的一行（下发的开关 okey_tidy_manual_perfectphone 开着时） */
	public static TidyItem buildItem(Context context, ConfigItem configItem) {
		TidyItem item = new TidyItem();
		item.type = 1;
		item.requestCode = 56;
		item.title = context.getString(StringRes.perfect_phone_title);
		item.description = "";
		item.actionText = context.getString(StringRes.to_tidy);
		item.intent = new Intent(context, PerfectPhoneActivity.class);
		return item;
	}

	/** 只整理给出的类别（CloudDataType 的值）：联系人、短信、通话记录一组，音乐、视频、文档一组，照片一组 */
	public void tidyTypes(List<Integer> types) {
		List<Integer> groups = new ArrayList<Integer>();
		for (Integer type : types) {
			// Values up to CALLLOG's value map to group 2, IMAGE's value to 4, and the rest up to
			// DOC's value to 3. Other values map to 0 and are dropped.
			int group = type <= CloudDataType.CALLLOG.getValue() ? 2 : type == CloudDataType.IMAGE.getValue() ? 4
					: type <= CloudDataType.DOC.getValue() ? 3 : 0;
			// Groups keep the order in which they first appear, and duplicates collapse. Example:
			// contact, image, sms gives groups 2 then 4.
			if (group > 0 && !groups.contains(group))
				groups.add(group);
		}
		int[] list = new int[groups.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = groups.get(i);
		start(list);
	}

	/** 6 整理应用和安装包，4 整理音乐、视频、文档和照片，其他整理全部 */
	public void tidyByType(int type) {
		// Group numbers: 1 apps, 2 contacts, 3 files, 4 photos. They run in the order listed.
		start(type == 6 ? new int[] { 1, 3 } : type == 4 ? new int[] { 3, 4 } : new int[] { 2, 1, 3, 4 });
	}

	private void start(final int[] groups) {
		// A call while a pass is running is ignored, not queued.
		if (running)
			return;
		running = true;
		// Cleared before the listeners are reset, so getScore and needsTidy start over from an
		// empty list.
		items.clear();
		for (TidyListener listener : listeners) {
			listener.onTidyReset();
			listener.onTidyBegin(-1);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				TidyFinder finder = new TidyFinder(context);
				for (int group : groups) {
					if (!running)
						break;
					// The title is posted with no row, so listeners get the group title before any
					// row of that group.
					post(context.getString(group == 2 ? StringRes.tidy_checking_contacts : group == 1
							? StringRes.tidy_checking_apps : group == 3 ? StringRes.tidy_checking_files
									: StringRes.tidy_checking_photos), null);
					// The photo group replaces tidyData with a fresh scan on every pass, and that
					// scan is what getTidyData later returns.
					for (TidyItem item : group == 2 ? finder.findContacts() : group == 1 ? finder.findApps()
							: group == 3 ? finder.findFiles() : finder.findPhotos(tidyData = new TidyData(context)))
						post(null, item);
				}
				// Queued after every row posted above, so the snapshot below holds all rows found.
				handler.post(new Runnable() {
					@Override
					public void run() {
						running = false;
						ready = true;
						context.getSharedPreferences("tidy", Context.MODE_PRIVATE).edit().putBoolean("tidied", true)
								.apply();
						for (TidyListener listener : listeners) {
							// Each listener gets its own copy, so later changes to items do not
							// reach it.
							listener.onTidyItemsChanged(new ArrayList<TidyItem>(items));
							listener.onTidyEnd(-2);
						}
					}
				});
			}
		}).start();
	}

	/** 主线程上交出组标题或找到的一行 */
	private void post(final String title, final TidyItem item) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Added before the listeners run, so getScore inside a callback already includes
				// this row.
				if (item != null)
					items.add(item);
				for (TidyListener listener : listeners) {
					if (title != null)
						listener.onTidyGroupTitle(title);
					if (item != null) {
						listener.onItemShown(item);
						if (listener instanceof TidyEventListener)
							((TidyEventListener) listener).onTidyItemUpdated(item);
						if (listener instanceof TidyCallback)
							((TidyCallback) listener).onTidyProgress(item.type, item, 0, 1f);
					}
				}
			}
		});
	}
}
