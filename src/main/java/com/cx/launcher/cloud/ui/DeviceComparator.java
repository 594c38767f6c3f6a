/*
 * Orders devices by sync time, newest first; the activity argument is not kept.
 */
package com.cx.launcher.cloud.ui;

import com.cx.launcher.cloud.model.CloudDevice;

import java.util.Comparator;

/** 设备按最近同步在前 */
class DeviceComparator implements Comparator<Object> {
	DeviceComparator(CloudMainActivity activity) {
	}

	@Override
	public int compare(Object a, Object b) {
		long ta = ((CloudDevice) a).getSyncTime(), tb = ((CloudDevice) b).getSyncTime();
		// Comparing rather than subtracting avoids overflow when the long difference is cast to
		// int; e.g. 200 against 100 gives -1, so 200 sorts first.
		return ta > tb ? -1 : ta < tb ? 1 : 0;
	}
}
