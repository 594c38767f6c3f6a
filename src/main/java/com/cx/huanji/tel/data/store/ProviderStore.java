/*
 * Provides the shared export and import flow for a single content provider, with subclasses
 * supplying uri, columns, tags and an optional sortOrder. load queries the provider once and
 * serialises every row into the XML file. importFile parses that file back into tag-to-texts maps
 * and inserts them. A loaded flag and an item count link load, getItemCount and clear, all under
 * the instance lock.
 */
package com.cx.huanji.tel.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import com.cx.base.CXApplication;
import com.cx.base.util.PathUtils;
import com.cx.huanji.tel.data.DataAccessor;
import com.cx.tools.log.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从一个 ContentProvider 读出一类数据，导出成 {@code <root>/huanji/<fileName>}：根元素 rootTag，
 * 每条一个 itemTag 元素，tags 里的名字作子元素名、列值作文本（列值为 null 的不写）。读过一次后 load 不再读，clear 之后重读。
 */
abstract class ProviderStore implements DataAccessor {
	private final String fileName;
	private final String rootTag;
	/**
	 * Package-visible so subclasses that override writeItems can open and close item elements
	 * themselves.
	 */
	final String itemTag;
	/**
	 * Set only after a full successful write; clear resets it.
	 */
	private boolean loaded;
	private int itemCount;

	ProviderStore(String fileName, String rootTag, String itemTag) {
		this.fileName = fileName;
		this.rootTag = rootTag;
		this.itemTag = itemTag;
	}

	abstract Uri uri();

	abstract String[] columns();

	/** columns 各列导出的元素名。 */
	abstract String[] tags();

	String sortOrder() {
		return null;
	}

	@Override
	public synchronized void load() {
		if (loaded)
			return;
		Context context = CXApplication.appContext;
		File file = new File(PathUtils.getRootPath(context) + "/huanji/" + fileName);
		// Creates the huanji folder when missing so the output stream can open.
		file.getParentFile().mkdirs();
		Cursor cursor = null;
		try (OutputStream out = new FileOutputStream(file)) {
			cursor = context.getContentResolver().query(uri(), columns(), null, null, sortOrder());
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, rootTag);
			// A null cursor still produces an empty root element and counts as loaded.
			int count = cursor == null ? 0 : writeItems(cursor, xml);
			xml.endTag(null, rootTag);
			xml.endDocument();
			// Count and flag change only here, so a failed load keeps the old count and lets the
			// next call try again.
			itemCount = count;
			loaded = true;
		} catch (IOException | RuntimeException e) {
			Logger.error("ProviderStore", "load " + fileName + ": ", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/** 每行一条；返回条数。 */
	int writeItems(Cursor cursor, XmlSerializer xml) throws IOException {
		int count = 0;
		while (cursor.moveToNext()) {
			xml.startTag(null, itemTag);
			writeColumns(cursor, xml, 0);
			xml.endTag(null, itemTag);
			count++;
		}
		return count;
	}

	final void writeColumns(Cursor cursor, XmlSerializer xml, int from) throws IOException {
		String[] tags = tags();
		// Index i reads cursor column i under tag i, so columns and tags must line up; from lets a
		// subclass skip leading columns.
		for (int i = from; i < tags.length; i++) {
			String value = cursor.getString(i);
			// A null column leaves no element, so the import later omits that key.
			if (value != null)
				xml.startTag(null, tags[i]).text(value).endTag(null, tags[i]);
		}
	}

	/** 把导出的文件写回这部手机：每个 itemTag 元素一条；返回写入的条数。 */
	public int importFile(File file) throws IOException, XmlPullParserException {
		List<Map<String, List<String>>> items = parse(file);
		String[] tags = tags();
		String[] columns = columns();
		for (Map<String, List<String>> item : items) {
			ContentValues values = new ContentValues();
			// Only the first text of each tag is used; tags missing from the element are left out
			// of the insert.
			for (int i = 0; i < tags.length; i++)
				if (item.containsKey(tags[i]))
					values.put(columns[i], item.get(tags[i]).get(0));
			// Each element is inserted on its own, not as a batch.
			CXApplication.appContext.getContentResolver().insert(uri(), values);
		}
		return items.size();
	}

	/** 导出的文件：每条是子元素名到各个文本 */
	final List<Map<String, List<String>>> parse(File file) throws IOException, XmlPullParserException {
		List<Map<String, List<String>>> items = new ArrayList<>();
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(in, "UTF-8");
			Map<String, List<String>> item = null;
			for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
				// Each item start tag opens a new map; child elements before the first item, such
				// as the root, are ignored because item is still null.
				if (e == XmlPullParser.START_TAG && itemTag.equals(xml.getName())) {
					items.add(item = new LinkedHashMap<>());
				} else if (e == XmlPullParser.START_TAG && item != null) {
					String tag = xml.getName();
					// nextText consumes the text and moves to the matching end tag, so the loop's
					// next call continues after that child.
					String text = xml.nextText();
					if (!item.containsKey(tag))
						item.put(tag, new ArrayList<String>());
					// Repeated tags collect in document order, e.g. two phone elements give phone
					// → [111, 222].
					item.get(tag).add(text);
				}
			}
		}
		return items;
	}

	@Override
	public synchronized int getItemCount() {
		return itemCount;
	}

	/** 导出的文件留着；条数也留着。 */
	@Override
	public void close() {
	}

	/** 忘掉读过的数据，下次 load 重读。 */
	public synchronized void clear() {
		// The exported file is not deleted; the next load overwrites it.
		loaded = false;
		itemCount = 0;
	}
}
