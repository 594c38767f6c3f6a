/*
 * Singleton converter from text to toneless lowercase pinyin, with a ready flag that tells whether
 * the slow first lookup has run.
 */
package com.cx.huanji.tel;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** 汉字转拼音（pinyin4j）：每个汉字取第一个读音，不带声调，其他字符原样 */
public class PinyinHelper {
	private static final PinyinHelper instance = new PinyinHelper();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinHelper() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * Volatile, so the flag set by the loading thread is seen by the main thread.
	 */
	private volatile boolean ready;

	/** Whether pinyin4j's table is loaded (its first use is slow). */
	public boolean isReady() {
		return ready;
	}

	/** Loads the table (one lookup), off the main thread. */
	public void load() {
		// One lookup of any Chinese character makes pinyin4j load its table.
		getPinyin("中");
		ready = true;
	}

	public static PinyinHelper getInstance() {
		return instance;
	}

	public String getPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				readings = null;
			}
			// Characters with no reading, such as letters or digits, are kept as they are, as is
			// any character when the format is rejected; for example, "王a" gives "wanga".
			sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
