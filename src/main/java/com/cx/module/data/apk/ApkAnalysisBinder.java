/*
 * A local binder whose methods call straight into the service. Clients get these direct calls only
 * when bound in the same process, and only code in this package can construct one.
 */
package com.cx.module.data.apk;

import android.os.Binder;

import com.cx.module.data.model.ApkInfo;

/** 绑定 ApkAnalysisService 得到它：分析安装包、保存安装包的图标 */
public class ApkAnalysisBinder extends Binder {
	private final ApkAnalysisService service;

	ApkAnalysisBinder(ApkAnalysisService service) {
		this.service = service;
	}

	public ApkInfo analyzeApk(String path) {
		return service.analyzeApk(path);
	}

	public String saveApkIconFromPath(String path) {
		return service.saveApkIconFromPath(path);
	}
}
