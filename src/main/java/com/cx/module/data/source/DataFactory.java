/*
 * Builds objects for the selection and send pages. create makes an instance of a class through its
 * constructor taking a Context, and createFileList turns the selected paths or files into
 * TransferFileInfo entries.
 */
package com.cx.module.data.source;

import android.content.Context;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 由选择页留下的数据生成要发送的文件。 */
public final class DataFactory {
	private DataFactory() {
	}

	/** 一类数据（dataClass，有只带 Context 的构造）在 type 存储上的来源或管理者 */
	public static Object create(Context context, StorageType type, Class<?> dataClass) {
		try {
			// Any reflective failure becomes an IllegalArgumentException carrying the class name,
			// including a missing Context constructor or an exception thrown inside it.
			return dataClass.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalArgumentException(dataClass.getName(), e);
		}
	}

	/**
	 * cacheMap 是 {@link CloudDataType} 到所选项的列表（MainActivity.sCacheMap）；一项是文件的绝对路径或 File。
	 * 每个还在的文件一个 TransferFileInfo（类别、文件名、路径、大小），不在的跳过。
	 */
	public static ArrayList<TransferFileInfo> createFileList(Context context, Map cacheMap) {
		ArrayList<TransferFileInfo> files = new ArrayList<>();
		for (Object o : cacheMap.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			// The raw types mean each value must be a List and each key a CloudDataType, or a
			// ClassCastException is thrown.
			for (Object item : (List) entry.getValue()) {
				File file = item instanceof File ? (File) item : new File(String.valueOf(item));
				if (!file.isFile())
					continue;
				// The file name is given both as the file name and as the display name.
				TransferFileInfo info = new TransferFileInfo((CloudDataType) entry.getKey(), file.getName(),
						file.getName(), file.getAbsolutePath());
				info.setSize(file.length());
				files.add(info);
			}
		}
		return files;
	}
}
