/*
 * Describes one game's progress archive and converts it to and from the conf.init JSON. toConfig
 * writes selected fields and joins the two directory lists with semicolons. fromConfig reads them
 * back through opt getters, so missing keys become empty strings, 0 or null. type, status, path,
 * deviceId, totalSize, sourceType and createTime are not in conf.init and stay at their defaults
 * after fromConfig.
 */
package com.cx.module.launcher.model;

import android.text.TextUtils;

import com.cx.base.util.PathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一个游戏的进度数据：旧手机提取的（type 0，status 4 为已提取成 .appdata 存档）或新手机收到的
 * （type 1，status 0 待恢复，4 已恢复）。存档里的 conf.init 是 toConfig() 的 JSON。
 */
public class AppInfo {
	public String packageName;
	public String appName;
	public int type;
	public String iconUrl;
	public String downloadUrl;
	public int versionCode;
	public String versionName;
	public long apkSize;
	/** .appdata 存档的路径 */
	public String path;
	public int sourceType;
	public long createTime;
	public String dataMd5;
	/** 发来的手机 */
	public String deviceId;
	public int status;
	public long totalSize;
	public JSONArray sourcePaths;
	/** 私有数据目录和 SD 卡上的目录；存档里第 i 个目录（pathsAtData 在前）的文件名以 "i/" 开头 */
	public ArrayList<String> pathsAtData = new ArrayList<String>();
	public ArrayList<String> pathsAtSdCard = new ArrayList<String>();
	public String description;

	public void setSourcePaths(JSONArray sourcePaths) {
		this.sourcePaths = sourcePaths;
	}

	public void setPathsAtData(ArrayList<String> pathsAtData) {
		this.pathsAtData = pathsAtData;
	}

	public void setPathsAtSdCard(ArrayList<String> pathsAtSdCard) {
		this.pathsAtSdCard = pathsAtSdCard;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** 存档里各目录的去处，按存档里的序号 */
	public ArrayList<String> getTargetPaths() {
		// Data directories come first to match the archive's numbering. Example: data [a] with SD
		// [b, c] gives [a, b, c], so archive names starting with "2/" go to c.
		ArrayList<String> paths = new ArrayList<String>(pathsAtData);
		paths.addAll(pathsAtSdCard);
		return paths;
	}

	/** conf.init 的内容 */
	public JSONObject toConfig() throws JSONException {
		// org.json's put with a null value removes the key, so a null sourcePaths or description
		// is left out of the JSON.
		return new JSONObject().put("packageName", packageName).put("versionCode", versionCode)
				.put("icon_url", iconUrl).put("app_name", appName).put("downloadURL", downloadUrl)
				.put("versionName", versionName).put("apkSize", apkSize).put("dataMD5", dataMd5)
				.put("sourcePaths", sourcePaths).put("pathsAtData", TextUtils.join(";", pathsAtData))
				.put("pathsAtSDCard", TextUtils.join(";", pathsAtSdCard)).put("description", description);
	}

	/** toConfig() 的 JSON 读回来 */
	public static AppInfo fromConfig(JSONObject json) {
		AppInfo info = new AppInfo();
		info.packageName = json.optString("packageName");
		info.versionCode = json.optInt("versionCode");
		info.iconUrl = json.optString("icon_url");
		info.appName = json.optString("app_name");
		info.downloadUrl = json.optString("downloadURL");
		info.versionName = json.optString("versionName");
		info.apkSize = json.optLong("apkSize");
		info.dataMd5 = json.optString("dataMD5");
		// optJSONArray gives null when the key is missing or is not an array.
		info.sourcePaths = json.optJSONArray("sourcePaths");
		// The semicolon-joined text written by toConfig is split back into a list by
		// PathUtils.parsePathList.
		info.pathsAtData = PathUtils.parsePathList(json.optString("pathsAtData"));
		info.pathsAtSdCard = PathUtils.parsePathList(json.optString("pathsAtSDCard"));
		info.description = json.optString("description");
		return info;
	}
}
