/*
 * Builds and applies game-progress archives on one background thread, and reports each result to
 * listeners on the main thread. extract reads the installed game's data directories and zips them
 * while hashing, then saves the AppInfo to LauncherDataStore. restore checks a received archive
 * against its dataMd5 before it unpacks and saves anything. Both sides use the same entry layout,
 * so the index of each directory in getTargetPaths must mean the same thing on both. The single
 * instance is shared until release drops it.
 */
package com.cx.launcher.data.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.base.util.DigestUtil;
import com.cx.base.util.PathUtils;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.tools.log.Logger;
import com.cx.tools.util.FileUtils;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 游戏进度的提取和恢复。存档 <root>/huanji/.appdata/<包名>-v<版本号>.appdata 是 zip：游戏的各个数据目录
 * （私有数据目录、SD 卡上的 Android/data/<包名>，读得到的）里的文件以 "序号/相对路径" 存放，最后是 conf.init；
 * dataMD5 是数据文件按存放顺序的名字和内容的 MD5。后台线程做，主线程回调。
 */
public class GameDataManager {
	private static final String TAG = "GameDataManager";
	private static GameDataManager instance;
	private Context context;
	/**
	 * Results are posted here, so listeners always run on the main thread whichever thread
	 * finished the work.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write lets a listener remove itself inside onDataChanged without breaking the loop
	 * in deliver.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * Extract and restore jobs run one after another in submission order, never at the same time.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	/** 一份进度提取完或恢复完（ok 为假时没做成，如数据校验不符） */
	public interface Listener {
		void onDataChanged(AppInfo info, boolean ok);
	}

	private GameDataManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The first call creates the instance. Every call then replaces the stored context with the
	 * caller's application context.
	 */
	public static synchronized GameDataManager getInstance(Context context) {
		if (instance == null)
			instance = new GameDataManager(context);
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * A listener that is already added is ignored, so each listener hears a result once.
	 */
	public void addListener(Listener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** 没有页面再用时丢掉这个实例（排着的活做完），下次 getInstance 新建 */
	public void release() {
		synchronized (GameDataManager.class) {
			// Only the current instance with no listeners is dropped. After shutdown its worker
			// rejects new execute calls, so later jobs must go through a fresh getInstance.
			if (listeners.isEmpty() && instance == this) {
				instance = null;
				worker.shutdown();
			}
		}
	}

	/** 本机提取过的游戏进度 */
	public List<AppInfo> getAppGames() {
		List<AppInfo> games = new ArrayList<AppInfo>();
		for (AppInfo info : LauncherDataStore.getInstance(context).getAppInfoList())
			if (info.type == 0)
				games.add(info);
		return games;
	}

	public static File getArchiveDir(Context context) {
		return new File(PathUtils.getRootPath(context), "/huanji/.appdata/");
	}

	public boolean isInstalled(String packageName) {
		try {
			// Throws NameNotFoundException when the package is absent, and that exception is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 装着的游戏的数据打进存档，记为已提取（status 4） */
	public void extract(final AppInfo info) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// ok stays false if any step throws, for example getApplicationInfo for an
				// uninstalled game. Listeners are told either way.
				boolean ok = false;
				try {
					writeArchive(info);
					ok = LauncherDataStore.getInstance(context).save(info);
				} catch (Exception e) {
					Logger.warn(TAG, "extract ", info.packageName, " failed: ", e);
				}
				deliver(info, ok);
			}
		});
	}

	/** 收到的存档校验 dataMD5 后写回数据目录，记为已恢复；游戏没装时把安装包排进下载队列 */
	public void restore(final AppInfo info) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try (ZipFile zip = new ZipFile(info.path)) {
					// The first pass has null targets and only hashes. Nothing is written unless
					// the whole archive matches, so a bad archive leaves the data directories
					// untouched.
					if (info.dataMd5.equals(copyData(zip, null))) {
						// The second pass writes each file under the local target path chosen by
						// its index prefix.
						copyData(zip, info.getTargetPaths());
						info.status = 4;
						ok = LauncherDataStore.getInstance(context).save(info);
						// Its result is ignored: an installed game or a missing URL simply queues
						// nothing.
						downloadApk(info);
					} else {
						Logger.warn(TAG, "restore ", info.packageName, ": dataMD5 does not match");
					}
				} catch (IOException e) {
					Logger.warn(TAG, "restore ", info.packageName, " failed: ", e);
				}
				deliver(info, ok);
			}
		});
	}

	/** 没装、有下载地址时从 downloadURL 下载安装包（下载管理里可见）；排上了为真 */
	public boolean downloadApk(AppInfo info) {
		if (isInstalled(info.packageName) || info.downloadUrl == null || info.downloadUrl.length() == 0)
			return false;
		GameItem item = new GameItem();
		item.packageName = info.packageName;
		item.name = info.appName;
		item.iconUrl = info.iconUrl;
		item.downloadUrl = info.downloadUrl;
		item.size = info.apkSize;
		DownloadTaskManager.getInstance(context).addTask(new DownloadTask(item, FileUtils.getDownloadDir(context)), true);
		return true;
	}

	private void deliver(final AppInfo info, final boolean ok) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners)
					listener.onDataChanged(info, ok);
			}
		});
	}

	private void writeArchive(AppInfo info) throws Exception {
		// Throws when the game is not installed, which ends extract with ok false.
		ApplicationInfo app = context.getPackageManager().getApplicationInfo(info.packageName, 0);
		// Each list holds the directory only if it exists and is readable, so it has zero or one
		// path.
		info.pathsAtData = readableDirs(app.dataDir);
		info.pathsAtSdCard = readableDirs(PathUtils.getRootPath(context) + "/Android/data/" + info.packageName);
		File dir = getArchiveDir(context);
		dir.mkdirs();
		// For example, package p at version 12 gives p-v12.appdata. A newer version gets a
		// separate file, and the same version overwrites the old one.
		File archive = new File(dir, String.format("%s-v%d.appdata", info.packageName, info.versionCode));
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		JSONArray sources = new JSONArray();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			// Index i becomes the entry prefix. For example, files/save.dat in the first directory
			// is stored as 0/files/save.dat.
			List<String> paths = info.getTargetPaths();
			for (int i = 0; i < paths.size(); i++) {
				sources.put(paths.get(i));
				zipDir(zip, new File(paths.get(i)), i + "/", md5);
			}
			// sourcePaths keeps the original directories in prefix order.
			info.sourcePaths = sources;
			// The digest is taken before conf.init is added. conf.init has no slash, so copyData
			// skips it and the hash covers only data entries.
			info.dataMd5 = DigestUtil.toHexString(md5.digest());
			// Written last, so the config is built after dataMd5 and sourcePaths are set.
			zip.putNextEntry(new ZipEntry("conf.init"));
			zip.write(info.toConfig().toString().getBytes("UTF-8"));
		}
		// Path and size are read after the stream is closed, so the length is final.
		info.path = archive.getPath();
		info.totalSize = archive.length();
		info.createTime = System.currentTimeMillis();
		info.status = 4;
	}

	/**
	 * Returns an empty list for a null, missing, non-directory or unreadable path.
	 */
	private static ArrayList<String> readableDirs(String path) {
		ArrayList<String> dirs = new ArrayList<String>();
		if (path != null && new File(path).isDirectory() && new File(path).canRead())
			dirs.add(path);
		return dirs;
	}

	/**
	 * Directories add no entries of their own, so empty directories are not archived. For each
	 * file the digest takes the entry name and then the content, in listFiles order.
	 */
	private static void zipDir(ZipOutputStream zip, File dir, String prefix, MessageDigest md5) throws IOException {
		// listFiles returns null for an unreadable directory, and the loop then adds nothing.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				zipDir(zip, files[i], prefix + files[i].getName() + "/", md5);
				continue;
			}
			zip.putNextEntry(new ZipEntry(prefix + files[i].getName()));
			md5.update((prefix + files[i].getName()).getBytes("UTF-8"));
			try (InputStream in = new FileInputStream(files[i])) {
				copy(in, zip, md5);
			}
		}
	}

	/** 按存放顺序读数据文件，算出 dataMD5；targets 不为空时同时写到第 "序号/" 个目录下 */
	private static String copyData(ZipFile zip, List<String> targets) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			throw new IOException(e);
		}
		// Entries come back in stored order, so names and contents hash in the same sequence
		// zipDir used.
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			int slash = entry.getName().indexOf('/');
			// Skips directory entries and conf.init, which has no slash.
			if (entry.isDirectory() || slash < 0)
				continue;
			md5.update(entry.getName().getBytes("UTF-8"));
			OutputStream out = null;
			if (targets != null) {
				// The text before the first slash is the directory index. For example,
				// 0/files/save.dat goes to files/save.dat under targets.get(0).
				File file = new File(targets.get(Integer.parseInt(entry.getName().substring(0, slash))),
						entry.getName().substring(slash + 1));
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
			}
			try (InputStream in = zip.getInputStream(entry)) {
				copy(in, out, md5);
			} finally {
				// Closed in finally, so a failed copy does not leave the file open.
				if (out != null)
					out.close();
			}
		}
		return DigestUtil.toHexString(md5.digest());
	}

	/**
	 * Hashes every chunk it reads and writes the chunk only when out is not null; this is how
	 * copyData hashes without writing.
	 */
	private static void copy(InputStream in, OutputStream out, MessageDigest md5) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		// Stops at end of stream, when read returns -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			md5.update(buffer, 0, n);
			if (out != null)
				out.write(buffer, 0, n);
		}
	}
}
