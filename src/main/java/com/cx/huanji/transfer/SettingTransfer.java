/*
 * Collects the phone's ringtones, wallpaper and Wi-Fi networks and writes the chosen ones into the
 * settings folder for transfer. getRingList must run first: it reads all three sources once and
 * fills rings, wifiList, wallpapers and totalCount, which the counts and getTransferFileInfos then
 * read. The caller sets the three selected flags, and they decide what getTransferFileInfos
 * copies. It returns the config file first, then the files that config names.
 */
package com.cx.huanji.transfer;

import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.DigestUtil;
import com.cx.huanji.model.MediaItem;
import com.cx.module.launcher.util.PathUtil;
import com.cx.tools.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The system settings the old phone can send: the ringtones (call, notification, alarm), the
 * wallpaper and the saved Wi-Fi networks (readable with root only: wifiList stays null without).
 * getTransferFileInfos writes what is chosen into {@code <root>/huanji/SETTING/}: sysSetting.conf
 * ({"ringConfList":[MediaItem], "wallpaper":{"path"}, "wifiConf":{"path"}}) and the files it names.
 */
public class SettingTransfer {
	/**
	 * Read straight from the file system; canRead fails without root, which makes readWifis return
	 * null.
	 */
	static final String WIFI_CONF = "/data/misc/wifi/wpa_supplicant.conf";
	/**
	 * Default ringtone, notification and alarm sounds, read in this order.
	 */
	private static final int[] RING_TYPES = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
			RingtoneManager.TYPE_ALARM };
	private final Context context;
	public ArrayList rings;
	public ArrayList wifiList;
	public ArrayList wallpapers;
	public int totalCount;
	public boolean needLoad = true;
	private boolean ringSelected, wifiSelected, wallSelected;

	public SettingTransfer(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Reads the three settings the first time. */
	public ArrayList getRingList() {
		// rings doubles as the loaded flag, so later calls return the cached lists even if the
		// settings change.
		if (rings == null) {
			rings = readRings();
			wifiList = readWifis();
			wallpapers = new ArrayList();
			if (currentWallpaper() != null)
				wallpapers.add("wallpaper.png");
			// Ringtones and Wi-Fi each count as one item however many entries they hold, and the
			// wallpaper adds its own count; e.g. two ringtones, no readable Wi-Fi and a wallpaper
			// give 1 + 0 + 1 = 2.
			totalCount = (rings.isEmpty() ? 0 : 1) + (wifiList == null || wifiList.isEmpty() ? 0 : 1) + wallpapers.size();
		}
		return rings;
	}

	public ArrayList getWifiList() {
		return wifiList;
	}

	private ArrayList readRings() {
		ArrayList list = new ArrayList();
		for (int type : RING_TYPES) {
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
			// A ringtone is skipped when its URI has no file path or the path is not a regular
			// file.
			String path = uri == null ? null : filePath(uri);
			if (path != null && new File(path).isFile()) {
				String name = new File(path).getName();
				int dot = name.lastIndexOf('.');
				// The title drops the extension, and the transfer name is prefixed by type so
				// types sharing one file get distinct names in the folder. E.g. type 1 with
				// Bell.ogg gives title Bell and file ring1_Bell.ogg, while .ogg keeps its full
				// name as title.
				list.add(new MediaItem(type, dot > 0 ? name.substring(0, dot) : name, "ring" + type + "_" + name, path));
			}
		}
		return list;
	}

	private String filePath(Uri uri) {
		// file URIs already hold the path; others are looked up through their MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The network blocks of the Wi-Fi configuration; null when it can't be read (no root). */
	private static ArrayList readWifis() {
		File conf = new File(WIFI_CONF);
		if (!conf.canRead())
			return null;
		try {
			ArrayList list = new ArrayList();
			String text = readContent(WIFI_CONF);
			int at = 0;
			// Each block runs from "network={" to the first closing brace after it, braces
			// included, and the search resumes just past that brace.
			while ((at = text.indexOf("network={", at)) >= 0) {
				int end = text.indexOf('}', at);
				// An unclosed block ends the scan; blocks found before it are kept.
				if (end < 0)
					break;
				list.add(text.substring(at, end + 1));
				at = end + 1;
			}
			return list;
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isRingSelected() {
		return ringSelected;
	}

	public void setRingSelected(boolean selected) {
		ringSelected = selected;
	}

	public boolean isWifiSelected() {
		return wifiSelected;
	}

	public void setWifiSelected(boolean selected) {
		wifiSelected = selected;
	}

	public boolean isWallSelected() {
		return wallSelected;
	}

	public void setWallSelected(boolean selected) {
		wallSelected = selected;
	}

	public int getSelectedCount() {
		// Counts chosen categories, not files.
		return (ringSelected ? 1 : 0) + (wifiSelected ? 1 : 0) + (wallSelected ? 1 : 0);
	}

	/** The files that go: each ringtone, the wallpaper, the Wi-Fi list. */
	public int getTransferCount() {
		// Counts the files besides sysSetting.conf: each ringtone, one wallpaper, and one Wi-Fi
		// file when a list was read; e.g. two ringtones, wallpaper and Wi-Fi give 2 + 1 + 1 = 4.
		return (ringSelected && rings != null ? rings.size() : 0) + (wallSelected ? 1 : 0)
				+ (wifiSelected && wifiList != null ? 1 : 0);
	}

	public boolean isEmpty() {
		return getSelectedCount() == 0;
	}

	/** What goes with any transfer when settings are chosen: the setting files. */
	public ArrayList getForcedList() {
		return getTransferFileInfos();
	}

	/** Writes the chosen settings into the settings folder; null when they can't be written. */
	public ArrayList<TransferFileInfo> getTransferFileInfos() {
		// Files already there with the same names are overwritten.
		File folder = PathUtil.getDirectory(context, "/huanji/" + CloudDataType.SETTING + "/");
		folder.mkdirs();
		ArrayList<TransferFileInfo> files = new ArrayList<>();
		try {
			JSONObject conf = new JSONObject();
			// rings is null until getRingList has run, so no ringtones are copied before that.
			if (ringSelected && rings != null) {
				JSONArray list = new JSONArray();
				for (Object o : rings) {
					MediaItem ring = (MediaItem) o;
					// Each ringtone is copied under its prefixed name, and the config lists it by
					// that name.
					copy(new File(ring.filePath), new File(folder, ring.fileName));
					files.add(info(new File(folder, ring.fileName)));
					list.put(ring.toJson());
				}
				conf.put("ringConfList", list);
			}
			// The wallpaper entry is added only when the PNG was actually written.
			if (wallSelected && saveWallpaper(new File(folder, "wallpaper.png"))) {
				files.add(info(new File(folder, "wallpaper.png")));
				conf.put("wallpaper", new JSONObject().put("path", "wallpaper.png"));
			}
			if (wifiSelected && wifiList != null) {
				File wifi = new File(folder, "wifi.conf");
				// All blocks joined with newlines into one file.
				write(wifi, android.text.TextUtils.join("\n", wifiList));
				files.add(info(wifi));
				conf.put("wifiConf", new JSONObject().put("path", "wifi.conf"));
			}
			File confFile = new File(folder, "sysSetting.conf");
			write(confFile, conf.toString());
			// Written last so it names only what was written, but placed first in the list.
			files.add(0, info(confFile));
			return files;
		} catch (IOException | JSONException e) {
			Logger.error("SettingTransfer", "getTransferFileInfos ", e);
			return null;
		}
	}

	private static TransferFileInfo info(File file) {
		// Name and path come from the written file, and the size is read after writing.
		TransferFileInfo info = new TransferFileInfo(CloudDataType.SETTING, file.getName(), file.getName(), file.getPath());
		info.setSize(file.length());
		return info;
	}

	/** The wallpaper shown now; null when the wallpaper service can't be reached (as under Robolectric on SDK 35). */
	private Drawable currentWallpaper() {
		try {
			return WallpaperManager.getInstance(context).getDrawable();
		} catch (RuntimeException | LinkageError e) {
			Logger.warn("SettingTransfer", "wallpaper ", e);
			return null;
		}
	}

	private boolean saveWallpaper(File target) throws IOException {
		Drawable drawable = currentWallpaper();
		if (drawable == null)
			return false;
		// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, and
		// createBitmap rejects non-positive sizes, so at least 1×1 is used.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		// Bounds must match the bitmap so the drawable fills it when drawn.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(target)) {
			// True only when compress succeeds; false leaves the wallpaper out of the config.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void copy(File from, File to) throws IOException {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		}
	}

	private static void write(File file, String text) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			// Written as UTF-8 bytes, matching how readContent decodes them.
			out.write(text.getBytes(Charset.forName("UTF-8")));
		}
	}

	/** The whole text of a file (sysSetting.conf). */
	public static String readContent(String path) throws IOException {
		// Decodes the whole file as UTF-8.
		return new String(DigestUtil.readStream(new FileInputStream(path)), "UTF-8");
	}

	/** The wallpaper received with an old phone's settings (folderName: where its data is), or null. */
	public static File getWallpaperFile(Context context, String folderName) {
		// Looks for wallpaper.png directly in that folder; a missing file or a directory of that
		// name gives null.
		File wallpaper = new File(PathUtil.getFolder(context, folderName), "wallpaper.png");
		return wallpaper.isFile() ? wallpaper : null;
	}
}
