/*
 * Small helpers shared by the cloud backup screens. They cover device order, tags that identify
 * download tasks, the download folder and the error toast for failed requests.
 */
package com.cx.launcher.cloud.util;

import android.content.Context;

import com.cx.base.util.PathUtils;
import com.cx.huanji.R;
import com.cx.launcher.cloud.data.entity.CloudEbookItem;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.model.CloudDeviceType;
import com.cx.module.launcher.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** 云备份界面共用的小工具 */
public final class CloudCacheUtil {
	/** 本机排在最前，其余保持原顺序 */
	public static List arrangeDevices(List devices) {
		// Two passes keep the original order within each group; e.g. [A, P, B] with P the local
		// phone gives [P, A, B], and several local phones all come first.
		List<CloudDevice> arranged = new ArrayList<CloudDevice>();
		for (Object device : devices)
			if (((CloudDevice) device).getType() == CloudDeviceType.LOCAL_PHONE)
				arranged.add((CloudDevice) device);
		for (Object device : devices)
			if (((CloudDevice) device).getType() != CloudDeviceType.LOCAL_PHONE)
				arranged.add((CloudDevice) device);
		// A new list is always returned; the input list is left as it was.
		return arranged;
	}

	/** 一台设备的备份下载任务的标记 */
	public static String getTaskTag(CloudDevice device) {
		// The "device:" prefix keeps device tags apart from book tags, which are the bare cloud
		// path.
		return "device:" + device.getId();
	}

	/** 一本电子书的下载任务的标记：它在云端的文件名 */
	public static String getTaskTag(CloudEbookItem book) {
		return book.path;
	}

	/** 下载的文件放在 <root>/huanji/download/ */
	public static String getDownloadDir(Context context) {
		// The result ends with a slash, so callers append just a file name.
		return PathUtils.getRootPath(context) + "/huanji/download/";
	}

	/** 请求失败的提示：连不上（-1）或服务器的错误码 */
	public static void handleError(Context context, int code) {
		// -1 picks the no-network text; any other code is put into the server error text, e.g. 500
		// shows that number.
		ToastUtil.show(context, code == -1 ? context.getString(R.string.no_network)
				: context.getString(R.string.cloud_server_error, code));
	}
}
