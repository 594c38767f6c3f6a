/*
 * Keeps cloud data on the device as Java-serialized files under files/cloud. This covers a device
 * list per user and, per device, caches of contacts, call logs and apps named by device id plus a
 * suffix. A missing file or failed read gives null, and a failed write deletes the file, so
 * callers treat null as no cache and fetch again. Contact and call-log caches also lapse once the
 * device has synced after the file was written.
 */
package com.cx.launcher.cloud.backup;

import android.content.Context;

import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.CallLogEntry;
import com.cx.huanji.model.ContactField;
import com.cx.launcher.cloud.model.AccountInfo;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudBackupTask;
import com.cx.launcher.cloud.model.CloudDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 云备份在本机的存储：账号（偏好文件 cloud_account，CloudAccountManager 从那里读），以及 files/cloud/ 下
 * 每个账号的设备列表、每台设备取回的联系人和通话记录的缓存、下载的备份文件。
 */
public class CloudBackupManager {
	private static CloudBackupManager instance;
	private final Context context;
	/**
	 * write makes parent folders itself, so caches can be saved even before init.
	 */
	private final File root;

	private CloudBackupManager(Context context) {
		this.context = context;
		root = new File(context.getFilesDir(), "cloud");
	}

	public static synchronized CloudBackupManager getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CloudBackupManager(context.getApplicationContext());
		return instance;
	}

	public void init() {
		root.mkdirs();
	}

	public void saveAccount(AccountInfo account) {
		// The account type is stored by enum name, so reading it back needs the same enum
		// constants.
		context.getSharedPreferences("cloud_account", Context.MODE_PRIVATE).edit()
				.putString("userId", account.getUserId()).putString("type", account.getAccountType().name())
				.putString("nickName", account.getNickName()).putString("avatarUrl", account.getAvatarUrl()).apply();
	}

	private File devicesFile(String userId) {
		// Device lists sit in a folder per user, while per-device caches lie directly under root,
		// named by device id.
		return new File(root, userId + "/devices");
	}

	/** 上次从服务器取到的设备；没有时为 null */
	public List<CloudDevice> getDevices(AccountInfo account) {
		return account == null ? null : (List<CloudDevice>) read(devicesFile(account.getUserId()));
	}

	public void saveDevices(AccountInfo account, List<CloudDevice> devices) {
		// An ArrayList copy is written so that the stored object is Serializable whatever list the
		// caller passes.
		if (account != null)
			write(devicesFile(account.getUserId()), new ArrayList<CloudDevice>(devices));
	}

	public void clearDevices(AccountInfo account) {
		if (account != null)
			devicesFile(account.getUserId()).delete();
	}

	/** 删掉一台设备取回本机的缓存 */
	public void deleteDevice(CloudDevice device) {
		for (String name : new String[] { "contacts", "calllogs", "apps" })
			new File(root, device.getId() + "." + name).delete();
	}

	/** 各设备中最近一次同步的时间，没有为 0 */
	public long getLastBackupTime(List<CloudDevice> devices) {
		long last = 0;
		for (CloudDevice device : devices)
			last = Math.max(last, device.getSyncTime());
		return last;
	}

	/** 看过的设备去掉“新”标记；去掉了返回 true */
	public boolean clearNewTag(CloudDevice device, String userId) {
		device.setNew(false);
		return true;
	}

	public File getContactFile() {
		return new File(root, "download/contactinfo.xml");
	}

	public File getCallLogFile() {
		return new File(root, "download/calllog.xml");
	}

	public void cacheContacts(List contacts, CloudDevice device) {
		write(new File(root, device.getId() + ".contacts"), new ArrayList(contacts));
	}

	public List getCachedContacts(CloudDevice device) {
		return cached(new File(root, device.getId() + ".contacts"), device);
	}

	public void removeCachedContacts(List removed, CloudDevice device, boolean all) {
		remove(new File(root, device.getId() + ".contacts"), removed, all);
	}

	public void saveCallLogs(List callLogs, CloudDevice device) {
		write(new File(root, device.getId() + ".calllogs"), new ArrayList(callLogs));
	}

	public List getCallLogs(CloudDevice device) {
		return cached(new File(root, device.getId() + ".calllogs"), device);
	}

	public void deleteCallLogs(List removed, CloudDevice device, boolean all) {
		remove(new File(root, device.getId() + ".calllogs"), removed, all);
	}

	public CloudBackupTask getBackupTask(CloudDevice device) {
		return new CloudBackupTask(device);
	}

	public void saveApps(List apps, CloudDevice device) {
		write(new File(root, device.getId() + ".apps"), new ArrayList(apps));
	}

	public List getApps(CloudDevice device) {
		return (List) read(new File(root, device.getId() + ".apps"));
	}

	/** 从缓存的应用列表去掉删掉的应用 */
	public void removeApps(List removed, CloudDevice device, boolean all) {
		File file = new File(root, device.getId() + ".apps");
		List<CloudApp> cached = (List<CloudApp>) read(file);
		// all, or no cache at all, drops the whole file instead of filtering it.
		if (all || cached == null) {
			file.delete();
			return;
		}
		// Apps match by packageName, which requestAppList fills from the file name. Every cached
		// entry with that name is removed, walking backwards so removals do not skip entries.
		for (Object app : removed)
			for (int i = cached.size() - 1; i >= 0; i--)
				if (cached.get(i).packageName.equals(((CloudApp) app).packageName))
					cached.remove(i);
		write(file, new ArrayList<CloudApp>(cached));
	}

	/** 一类数据取回本机的条数 */
	public void updateBackupInfo(CloudBackupTask task) {
		context.getSharedPreferences("cloud_account", Context.MODE_PRIVATE).edit()
				.putInt("downloaded", task.getDownloadedCount()).apply();
	}

	/** 从缓存里去掉 removed 的各项（缓存读出的是副本，按内容比较） */
	private void remove(File file, List removed, boolean all) {
		List cached = (List) read(file);
		if (all || cached == null) {
			file.delete();
			return;
		}
		// Items read back are new objects, so they are matched by a content key, not by equals.
		// Each removed key is used up once it matches: removing [a, a] from cached [a, a, a]
		// leaves one a.
		List<String> keys = new ArrayList<String>();
		for (Object item : removed)
			keys.add(key(item));
		for (int i = cached.size() - 1; i >= 0; i--)
			if (keys.remove(key(cached.get(i))))
				cached.remove(i);
		write(file, (Serializable) cached);
	}

	private static String key(Object item) {
		if (item instanceof CallLogEntry)
			return ((CallLogEntry) item).getNumber() + "@" + ((CallLogEntry) item).date;
		CacheContactItem contact = (CacheContactItem) item;
		// A contact is keyed by its name followed by each phone, joined by |. A null name becomes
		// the text null.
		StringBuilder sb = new StringBuilder(String.valueOf(contact.getName()));
		for (ContactField phone : contact.getPhones())
			sb.append('|').append(phone.getValue());
		return sb.toString();
	}

	/** 取自这台设备最近一次同步之后的缓存；同步更新过的（或没有缓存）为 null，要重新下载 */
	private static List cached(File file, CloudDevice device) {
		// A file last written before the device's syncTime is stale. A missing file has
		// lastModified 0; even when syncTime is 0 and the check passes, read still returns null.
		return file.lastModified() < device.getSyncTime() ? null : (List) read(file);
	}

	private static Object read(File file) {
		if (!file.isFile())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	private static void write(File file, Serializable value) {
		// Makes the user or download folder first. If writing fails, no half-written file is left
		// behind.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(value);
		} catch (Exception e) {
			file.delete();
		}
	}
}
