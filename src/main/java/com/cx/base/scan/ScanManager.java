/*
 * Walks the DCIM and Pictures folders on a background thread and hands every file path it finds to
 * the media scanner in one call. The thread field makes start run at most once per process; later
 * calls return at once.
 */
package com.cx.base.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.cx.tools.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Brings the media store up to date with the phone's camera and picture folders, once a start. */
public class ScanManager {
	private static ScanManager instance;
	private final Context context;
	private Thread thread;

	private ScanManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScanManager getInstance(Context context) {
		if (instance == null)
			instance = new ScanManager(context);
		return instance;
	}

	public synchronized void start() {
		// The field is never reset, so even after the scan ends, a second start does nothing.
		if (thread != null)
			return;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> paths = new ArrayList<String>();
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
				Logger.info("ScanManager", "scan files:", paths.size());
				if (!paths.isEmpty())
					MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
			}
		}, "ScanManager");
		thread.start();
	}

	/**
	 * Depth-first. listFiles returns null for a missing or unreadable folder, and such folders are
	 * skipped.
	 */
	private static void collect(File dir, List<String> paths) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				collect(f, paths);
			else
				paths.add(f.getAbsolutePath());
		}
	}
}
