/*
 * Builds the rows of the tidy screen. Each find method scans one area and returns one TidyItem per
 * category that has something to tidy. A row carries a group number, a request code, a count, a
 * title formatted with that count and usually an intent for the screen that handles it. Categories
 * with nothing found add no row, so any returned list may be empty.
 */
package com.cx.huanji.data.tidy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.Telephony;
import android.util.Base64;

import com.cx.huanji.StringRes;
import com.cx.huanji.localcontacts.model.CoalitionInfo;
import com.cx.huanji.localcontacts.view.GroupContactsRecord;
import com.cx.huanji.localcontacts.view.GroupSMS;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.ui.CoalitionContactsActivity;
import com.cx.huanji.ui.FmMergeAppActivity;
import com.cx.huanji.ui.FmMergeDocActivity;
import com.cx.huanji.ui.FmMergeMusicActivity;
import com.cx.huanji.ui.FmMergeVideoActivity;
import com.cx.module.data.apk.ApkCache;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.tidy.photo.ui.CheckImgScreenShotActivity;
import com.cx.tidy.photo.ui.CheckImgSimilarActivity;
import com.cx.tidy.photo.ui.CheckImgUselessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 找出这部手机上可整理的东西，每类一行：同号码、同名的联系人，短信，通话记录；重复的音乐、视频、文档、安装包；
 * 相似、质量差的照片和截屏。
 */
class TidyFinder {
	/**
	 * Extensions are compared after the file name is lowercased, so these lists hold lowercase
	 * entries only.
	 */
	private static final List<String> MUSIC = Arrays.asList("mp3", "m4a", "aac", "flac", "wav", "ogg", "amr", "wma");
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "flv", "rmvb");
	private static final List<String> DOC = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub");
	private static final List<String> APK = Arrays.asList("apk");

	private final Context context;
	private final ContentResolver resolver;

	TidyFinder(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/** 联系人、短信、通话记录（组 2） */
	List<TidyItem> findContacts() {
		List<TidyItem> items = new ArrayList<TidyItem>();
		Map<Long, CacheContactItem> contacts = new LinkedHashMap<Long, CacheContactItem>();
		// One query returns name, phone and photo data rows for all raw contacts; columns 0 to 5
		// are raw contact id, mimetype, DATA1, given name, family name and photo blob.
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1,
				StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, Photo.PHOTO }, Data.MIMETYPE + " IN (?,?,?)",
				new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE }, null);
		// A null cursor skips the loop and leaves only the message and call log rows.
		while (c != null && c.moveToNext()) {
			// The rows of one raw contact arrive separately, so they are merged into one
			// CacheContactItem keyed by raw contact id; the linked map keeps first-seen order.
			CacheContactItem contact = contacts.get(c.getLong(0));
			if (contact == null) {
				contact = new CacheContactItem();
				contact.id = c.getLong(0);
				contacts.put(contact.id, contact);
			}
			// 归并页读的名字各部分（显示名、名、姓）、号码和头像
			if (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
				contact.setName(c.getString(2));
				contact.setNames(new String[] { c.getString(2), c.getString(3), c.getString(4) });
			} else if (Photo.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
				// Photos are stored as Base64 without line breaks. The remaining rows can only be
				// phone rows, whose numbers are all recorded as mobile whatever their real type.
				if (c.getBlob(5) != null)
					contact.setIcon(Base64.encodeToString(c.getBlob(5), Base64.NO_WRAP));
			} else if (c.getString(2) != null)
				contact.getPhones().add(new ContactField(c.getString(2), Phone.TYPE_MOBILE));
		}
		if (c != null)
			c.close();
		// Contacts are grouped twice, by trimmed name and by a normalized number, each group in
		// first-seen order.
		Map<String, List<CacheContactItem>> byName = new LinkedHashMap<String, List<CacheContactItem>>();
		Map<String, List<CacheContactItem>> byNumber = new LinkedHashMap<String, List<CacheContactItem>>();
		for (CacheContactItem contact : contacts.values()) {
			if (contact.getName() != null)
				add(byName, contact.getName().trim(), contact);
			for (ContactField phone : contact.getPhones()) {
				// Numbers are cut to their digits and then to the last 11: "+86 123-4567-8901"
				// gives 8612345678901, then 12345678901, so it matches the local form of the same
				// number.
				String digits = phone.getValue().replaceAll("\\D", "");
				String key = digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
				List<CacheContactItem> same = byNumber.get(key);
				// Empty keys are skipped, and a contact holding the same number twice is listed
				// once, so one contact alone never forms a group.
				if (key.length() > 0 && (same == null || !same.contains(contact)))
					add(byNumber, key, contact);
			}
		}
		// Type 0 marks name groups and type 1 number groups; both rows, and the message and call
		// log rows below, belong to group 2.
		addCoalition(items, byName, 0, 203, StringRes.tidy_same_name);
		addCoalition(items, byNumber, 1, 204, StringRes.tidy_same_number);
		addCount(items, count(Telephony.Sms.CONTENT_URI), 221, StringRes.tidy_sms_count, GroupSMS.class);
		addCount(items, count(CallLog.Calls.CONTENT_URI), 211, StringRes.tidy_calllog_count, GroupContactsRecord.class);
		return items;
	}

	private static void add(Map<String, List<CacheContactItem>> map, String key, CacheContactItem contact) {
		List<CacheContactItem> list = map.get(key);
		if (list == null)
			map.put(key, list = new ArrayList<CacheContactItem>());
		list.add(contact);
	}

	/** 每组两个以上联系人的归并一行，打开第一组去归并 */
	private void addCoalition(List<TidyItem> items, Map<String, List<CacheContactItem>> groups, int type, int request,
			int titleRes) {
		// All qualifying groups share one row: groups {A,A} and {B,B,B} give two subItems and a
		// count of 5 contacts.
		TidyItem item = null;
		for (List<CacheContactItem> group : groups.values()) {
			if (group.size() < 2)
				continue;
			CoalitionInfo info = new CoalitionInfo();
			info.type = type;
			info.items = new ArrayList<CoalitionInfo>();
			for (CacheContactItem contact : group) {
				CoalitionInfo one = new CoalitionInfo();
				one.contact = contact;
				info.items.add(one);
			}
			if (item == null) {
				item = newItem(2, request);
				item.intent = new Intent(context, CoalitionContactsActivity.class).putExtra("coalition", info)
						.putExtra("flag", request);
				items.add(item);
			}
			item.subItems.add(info);
			item.count += group.size();
		}
		// The title is set only after the loop, once the total is known; with no qualifying group
		// no row is added.
		if (item != null)
			item.title = context.getString(titleRes, item.count);
	}

	private void addCount(List<TidyItem> items, int count, int request, int titleRes, Class<?> screen) {
		if (count > 0) {
			TidyItem item = newItem(2, request);
			item.count = count;
			item.title = context.getString(titleRes, count);
			item.intent = new Intent(context, screen);
			items.add(item);
		}
	}

	/**
	 * Counts rows by querying only _id. A null cursor or any runtime exception, such as a
	 * SecurityException when a permission is missing, counts as 0, which hides the row.
	 */
	private int count(Uri uri) {
		try {
			Cursor c = resolver.query(uri, new String[] { "_id" }, null, null, null);
			if (c == null)
				return 0;
			int count = c.getCount();
			c.close();
			return count;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 重复的音乐、视频、文档和安装包（组 3）：同名同大小的文件 */
	List<TidyItem> findFiles() {
		Map<String, List<File>> music = new LinkedHashMap<String, List<File>>();
		Map<String, List<File>> video = new LinkedHashMap<String, List<File>>();
		Map<String, List<File>> doc = new LinkedHashMap<String, List<File>>();
		Map<String, List<File>> apk = new LinkedHashMap<String, List<File>>();
		// Only external storage is walked; request codes 301 to 303 and 14 tell the merge screens
		// which category they were given.
		collect(Environment.getExternalStorageDirectory(), 0, music, video, doc, apk);
		List<TidyItem> items = new ArrayList<TidyItem>();
		addDuplicates(items, music, 301, StringRes.tidy_dup_music, FmMergeMusicActivity.class);
		addDuplicates(items, video, 302, StringRes.tidy_dup_video, FmMergeVideoActivity.class);
		addDuplicates(items, doc, 303, StringRes.tidy_dup_doc, FmMergeDocActivity.class);
		addDuplicates(items, apk, 14, StringRes.tidy_dup_apk, FmMergeAppActivity.class);
		return items;
	}

	private static void collect(File dir, int depth, Map<String, List<File>> music, Map<String, List<File>> video,
			Map<String, List<File>> doc, Map<String, List<File>> apk) {
		File[] files = dir.listFiles();
		// The root is depth 0 and directories down to depth 8 are listed; deeper ones, and those
		// whose listFiles is null, are ignored.
		if (files == null || depth > 8)
			return;
		for (File file : files) {
			String name = file.getName().toLowerCase();
			// Hidden files and hidden directories are skipped entirely.
			if (name.startsWith("."))
				continue;
			if (file.isDirectory()) {
				collect(file, depth + 1, music, video, doc, apk);
				continue;
			}
			// A name without a dot yields the whole name, which matches only if the name itself
			// equals an extension.
			String ext = name.substring(name.lastIndexOf('.') + 1);
			Map<String, List<File>> kind = MUSIC.contains(ext) ? music : VIDEO.contains(ext) ? video
					: DOC.contains(ext) ? doc : APK.contains(ext) ? apk : null;
			if (kind != null) {
				// Files count as duplicates when their lowercase name and their length both match;
				// "/" cannot occur in a file name, so a key like "song.mp3/4000000" is
				// unambiguous.
				String key = name + "/" + file.length();
				List<File> same = kind.get(key);
				if (same == null)
					kind.put(key, same = new ArrayList<File>());
				same.add(file);
			}
		}
	}

	/** 一行列出所有有重复的文件，个数是多出来的副本数 */
	private void addDuplicates(List<TidyItem> items, Map<String, List<File>> groups, int request, int titleRes,
			Class<?> screen) {
		// files collects every copy, including the first, while extra counts only the copies
		// beyond one: groups of 3 and 2 give 5 files and extra 3.
		ArrayList<File> files = new ArrayList<File>();
		int extra = 0;
		for (List<File> same : groups.values()) {
			if (same.size() > 1) {
				files.addAll(same);
				extra += same.size() - 1;
			}
		}
		if (extra > 0) {
			TidyItem item = newItem(3, request);
			item.count = extra;
			item.subItems = files;
			item.title = context.getString(titleRes, extra);
			// The file list goes into the intent as a serializable ArrayList, with the request
			// code under totidyitemid.
			item.intent = new Intent(context, screen).putExtra("totidyitemid", request).putExtra("itemlist", files);
			items.add(item);
		}
	}

	/** 还没安装的、非官方的、可升级的安装包（组 1） */
	List<TidyItem> findApps() {
		List<TidyItem> items = new ArrayList<TidyItem>();
		// Codes 12, 11 and 13 are the group 1 rows; each package list must be non-null because
		// addApps calls isEmpty on it.
		addApps(items, ApkCache.getInstance(context).getUninstalledApps(), 12, StringRes.tidy_apk_uninstall);
		addApps(items, ApkDataManager.getInstance(context).getUnofficialApks(), 11, StringRes.tidy_apk_unofficial);
		addApps(items, ApkDataManager.getInstance(context).getUpgradableApks(), 13, StringRes.tidy_apk_upgradable);
		return items;
	}

	private void addApps(List<TidyItem> items, List<File> apks, int request, int titleRes) {
		// Package rows carry a copy of the file list but no intent.
		if (!apks.isEmpty()) {
			TidyItem item = newItem(1, request);
			item.count = apks.size();
			item.subItems = new ArrayList<File>(apks);
			item.title = context.getString(titleRes, apks.size());
			items.add(item);
		}
	}

	/** 相似、质量差的照片和截屏（组 4） */
	List<TidyItem> findPhotos(TidyData data) {
		List<TidyItem> items = new ArrayList<TidyItem>();
		// The similar row passes the groups as subItems but counts the flattened images: groups of
		// 3 and 4 give 2 subItems and a count of 7.
		addPhotos(items, data.similarGroups, data.getSimilarImages().size(), 40, StringRes.tidy_photo_similar,
				CheckImgSimilarActivity.class);
		addPhotos(items, data.getPoorImages(), data.getPoorImages().size(), 41, StringRes.tidy_photo_poor,
				CheckImgUselessActivity.class);
		addPhotos(items, data.getScreenshotImages(), data.getScreenshotImages().size(), 42, StringRes.tidy_photo_shot,
				CheckImgScreenShotActivity.class);
		return items;
	}

	/** 一类照片一行；subItems 是交给查看页的照片（相似的为各组） */
	private void addPhotos(List<TidyItem> items, List photos, int count, int request, int titleRes, Class<?> screen) {
		if (count > 0) {
			TidyItem item = newItem(4, request);
			item.count = count;
			item.subItems = new ArrayList(photos);
			item.title = context.getString(titleRes, count);
			item.intent = new Intent(context, screen);
			items.add(item);
		}
	}

	private TidyItem newItem(int type, int request) {
		TidyItem item = new TidyItem();
		item.type = type;
		item.requestCode = request;
		// Every row starts with an empty description and the shared to-tidy action label; callers
		// fill in the count, the title and usually the intent.
		item.description = "";
		item.actionText = context.getString(StringRes.to_tidy);
		return item;
	}
}
