/*
 * Walks a directory tree from the root PathUtils gives, collecting files whose names end in one of
 * the subclass's extensions. The same walk serves both the whole storage and the received folder
 * named by the subclass. Nothing is cached, so every call walks the disk again.
 */
package com.cx.module.data.source;

import android.content.Context;

import com.cx.base.util.PathUtils;
import com.cx.module.data.dao.MediaDao;

import java.io.File;
import java.util.ArrayList;

/** 存储上某一类文件（按扩展名）：整个存储里的，或换机收到的 &lt;根目录&gt;/huanji/&lt;类别&gt;/ 里的 */
public class MediaSource {
	final Context context;
	private final String folder;
	private final String[] extensions;

	MediaSource(Context context, String folder, String... extensions) {
		this.context = context;
		this.folder = folder;
		this.extensions = extensions;
	}

	/** 整个存储里的这类文件，隐藏目录不找 */
	public ArrayList<File> getFiles() {
		ArrayList<File> files = new ArrayList<File>();
		collect(new File(PathUtils.getRootPath(context)), files);
		return files;
	}

	/** 换机收到的这类文件 */
	public ArrayList<File> getReceivedFiles() {
		ArrayList<File> files = new ArrayList<File>();
		collect(new File(PathUtils.getRootPath(context) + "/huanji/" + folder), files);
		return files;
	}

	/**
	 * A file that no longer exists adds 0, because File.length returns 0 for it.
	 */
	public static long sizeOf(ArrayList<File> files) {
		long size = 0;
		for (File file : files)
			size += file.length();
		return size;
	}

	private void collect(File dir, ArrayList<File> files) {
		File[] children = dir.listFiles();
		// listFiles returns null for a missing or unreadable directory, such as a received folder
		// that does not exist yet, and that adds nothing.
		if (children == null)
			return;
		for (File child : children) {
			// A hidden directory is skipped whole, so nothing below it is visited.
			if (child.getName().startsWith("."))
				continue;
			if (child.isDirectory())
				collect(child, files);
			else if (MediaDao.hasExtension(child.getName(), extensions))
				files.add(child);
		}
	}
}
