package com.cx.huanji.data.tidy;

import android.content.Context;

/** 手机整理的状态；整理过（偏好文件 "tidy" 的 "tidied"）后首页不再显示提示红点 */
public class TidyManager {
	private static TidyManager instance;
	private final Context context;
	private TidyData tidyData;

	private TidyManager(Context context) {
		this.context = context;
	}

	public static synchronized TidyManager getInstance(Context context) {
		if (instance == null)
			instance = new TidyManager(context.getApplicationContext());
		return instance;
	}

	/** 照片整理的结果；还没扫描过时在这里扫描 */
	public synchronized TidyData getTidyData() {
		if (tidyData == null)
			tidyData = new TidyData(context);
		return tidyData;
	}

	public boolean isTidied() {
		return context.getSharedPreferences("tidy", Context.MODE_PRIVATE).getBoolean("tidied", false);
	}
}
