/*
 * Keeps waiting records in cx_stat.log in the app's private files: append adds a timestamped JSON
 * line, read returns the whole file, and remove cuts off the part that was uploaded. The static
 * methods synchronize on the class, so a remove's read and rewrite never interleave with an
 * append. addLog is the instance entry point for service logs and goes through append.
 */
package com.cx.tools.upload;

import android.content.Context;

import com.cx.tools.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** The statistics waiting for upload: one JSON record a line in the app's files. */
public class LogUploader {
	private static final String FILE = "cx_stat.log";
	private final Context context;

	public LogUploader(Context context) {
		this.context = context;
	}

	/** type 1 or 2: the package's log kind, as CXLogService is started with. */
	public void addLog(byte type, String pkg) {
		try {
			append(context, new JSONObject().put("type", type).put("pkg", pkg));
		} catch (JSONException e) {
			Logger.error("LogUploader", "addLog ", e);
		}
	}

	public static synchronized void append(Context context, JSONObject record) {
		try {
			// The time is put into the caller's own record object before the record is written.
			record.put("time", System.currentTimeMillis());
			// true opens the file in append mode, creating it if it is missing.
			FileOutputStream out = new FileOutputStream(file(context), true);
			try {
				out.write((record.toString() + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (JSONException | IOException e) {
			Logger.error("LogUploader", "append ", e);
		}
	}

	/** What waits for upload, as lines of JSON. */
	static synchronized String read(Context context) throws IOException {
		File f = file(context);
		if (!f.exists())
			return "";
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try {
			// The whole file is loaded into memory at once.
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			return new String(data, "UTF-8");
		} finally {
			in.close();
		}
	}

	/** Drops the first uploaded characters: records added since the read stay. */
	static synchronized void remove(Context context, int uploaded) throws IOException {
		// uploaded counts characters of an earlier read. Between read and remove the file only
		// grows at its end, so that earlier read is a prefix of this one.
		String rest = read(context).substring(uploaded);
		// false truncates the file, so it keeps only the rest.
		FileOutputStream out = new FileOutputStream(file(context), false);
		try {
			out.write(rest.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static File file(Context context) {
		return new File(context.getFilesDir(), FILE);
	}
}
