/*
 * Builds the old-phone screen from the device's launcher items plus a received sorted list, and
 * opens data pages for settings, contacts, SMS and call log. When data of type 4 arrives, the sort
 * file is removed and loadItems rebuilds the items. The page adapter and scroll layout are then
 * refreshed, and selected items are stored through ListStore. Each tile click records a tracking
 * event with the tile label and the old phone's position before its page starts.
 */
package com.cx.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cx.base.store.ListStore;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.localcontacts.view.ContactsFristActivity;
import com.cx.launcher.helper.LauncherHelper;
import com.cx.module.launcher.model.LauncherItem;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.tools.util.FileUtils;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ScrollOldPhoneActivity extends BaseDeviceActivity {
	private ArrayList sortedList;

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(
				LayoutRes.launcher_oneold_data_activity, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onErrorCode(int type, int errorCode) {
		Logger.error(pageName, pageName + "===mType===" + type
				+ "===errorCode===" + errorCode);
	}

	@Override
	public void onGameDataReceived(int type, Object data) {
		switch (type) {
		case 4:
			try {
				// Kept in a field because loadItems, called just below, reads it from there.
				sortedList = (ArrayList) data;
			} catch (ClassCastException e) {
				Logger.error(pageName, pageName + "===ClassCastException===" + e);
			}

			// Removing the sort file makes loadItems take its sort branch, so the received list is
			// always sorted on this path.
			File f = DeviceNameResolver.resolveFile(deviceTag, ".launcherSortList.json");
			if (f.exists()) {
				f.delete();
			}
		
			ArrayList items = loadItems();
			pageAdapter.setItems(items);
			scrollLayout.reset();
			if (deviceItems == null) {
				deviceItems = new ArrayList();
			}
			// Only items with selected set are added. deviceItems is created on first use and
			// added to, not replaced.
			for (LauncherItem item : (ArrayList<LauncherItem>) items) {

				if (item.selected) {
					deviceItems.add(item);
				}
			}
			String path = FileUtils.getStoragePath(context) + "download/";
			ListStore.get(context).save(deviceItems, path);
			break;
		default:
			break;
		}

	}

	@Override
	protected void handleClick(View view) {
		int id = view.getId();
		if (id == IdRes.ll_system) {
			EventTracker.track("click-event", new String[] { "one-old-phone-mustdata","oldDevicePosition" },
					new String[] { "setting", oldPhonePosition+ "" });
			Intent intent = new Intent(activityContext,
					ShortCatSysSettingActivity.class);
			// 把info信息传递到另一个activity中
			intent.putExtra("mFolderName", oldPhone.folderName);
			startActivity(intent);
		} else if (id == IdRes.ll_contacts) {
			EventTracker.track("click-event", new String[] { "one-old-phone-mustdata","oldDevicePosition" },
					new String[] { "contacts", oldPhonePosition+ "" });
			// Contacts, SMS and call log all open ContactsFristActivity, and the type extra 1, 2
			// or 3 picks which data it shows.
			Intent intent = LauncherHelper.buildIntent(oldPhone);
			intent.setClass(activityContext, ContactsFristActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("device", oldPhone);
			startActivity(intent);
		} else if (id == IdRes.ll_sms) {
			EventTracker.track("click-event", new String[] { "one-old-phone-mustdata","oldDevicePosition" },
					new String[] { "sms", oldPhonePosition+ "" });
			Intent intent = LauncherHelper.buildIntent(oldPhone);
			intent.setClass(activityContext, ContactsFristActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("device", oldPhone);
			startActivity(intent);
		} else if (id == IdRes.ll_call_log) {
			EventTracker.track("click-event", new String[] { "one-old-phone-mustdata","oldDevicePosition" },
					new String[] { "callLog", oldPhonePosition+ "" });
			Intent intent = LauncherHelper.buildIntent(oldPhone);
			intent.setClass(activityContext, ContactsFristActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("device", oldPhone);
			startActivity(intent);
		} else if (id == IdRes.back_old_phone) {
			finish();
		}
	}

	@Override
	protected ArrayList loadItems() {
		// Items from LauncherHelper for oldPhone come first, then sortedList. A null or empty
		// sortedList adds nothing.
		ArrayList items = new ArrayList();
		items.addAll(LauncherHelper.loadItems(context, oldPhone));
		if (sortedList != null && !sortedList.isEmpty()) {
			File f = DeviceNameResolver.resolveFile(deviceTag, ".launcherSortList.json");
			// SortComparator runs only when the sort file is absent. If the file exists, the list
			// is appended in the order it was received.
			if (!f.exists()) {
				Collections.sort(sortedList, new SortComparator(this));	
			}
			items.addAll(sortedList);
		}

		return items;
	}


}
