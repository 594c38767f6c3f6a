/*
 * Reads hardware facts from the runtime, kernel files, StatFs and secure settings. Failed reads
 * give "--" or 0, never an exception.
 */
package com.cx.huanji.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** 本机的硬件信息：CPU 核数和最高频率、内存、存储总量和设备标识 */
public final class DeviceInfoUtil {
	public static int getCpuCoreCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** 最高主频，如 "1.8GHz"；读不到为 "--" */
	public static String getCpuMaxFrequency() {
		// The kernel gives this value in kHz. Example: 1800000 divided by 1,000,000 gives
		// "1.8GHz".
		String khz = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		try {
			return String.format("%.1fGHz", Long.parseLong(khz.trim()) / 1000000f);
		} catch (RuntimeException e) {
			return "--";
		}
	}

	/** 内存总量（字节），取 /proc/meminfo 的 MemTotal */
	public static long getTotalMemory() {
		String line = readLine("/proc/meminfo");
		try {
			// Takes only the first line and strips everything but digits. Example: "MemTotal:
			// 3858944 kB" gives 3858944 × 1024 bytes.
			return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 内部存储（数据分区）总量（字节） */
	public static long getTotalStorage() {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		// Total capacity, free space included, as blocks × block size.
		return fs.getBlockCountLong() * fs.getBlockSizeLong();
	}

	/** 设备标识：系统不再给应用读 IMEI，用 ANDROID_ID */
	public static String getImei(Context context) {
		// Returns the ANDROID_ID value, not a hardware IMEI.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String readLine(String path) {
		// try-with-resources closes the file even when reading fails.
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			return reader.readLine();
		} catch (IOException e) {
			return null;
		}
	}
}
