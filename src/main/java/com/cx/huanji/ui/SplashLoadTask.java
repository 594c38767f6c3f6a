/*
 * mkdirs creates any missing parent directories. Its result is not checked, so an existing
 * directory causes no error on later starts.
 */
package com.cx.huanji.ui;

import android.content.Context;

import com.cx.base.util.PathUtils;

import java.io.File;

/** 启动时在后台备好换机的工作目录 &lt;根目录&gt;/huanji（导出的联系人、短信、通话记录放在这里） */
class SplashLoadTask implements Runnable {
	private final Context context;

	SplashLoadTask(MainActivity activity, Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		new File(PathUtils.getRootPath(context), "huanji").mkdirs();
	}
}
