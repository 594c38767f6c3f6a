/*
 * Tracks the bytes of one transfer behind a single lock, so a worker can call add while the UI
 * reads progress. start must be called first to set the total and the clock.
 */
package com.cx.module.huanji.model;

/** 一次传输的进度：总字节、已传字节和开始时间；进度 10000 为满。 */
public class TransportTask {
	private long totalSize;
	private long doneSize;
	private long startTime;

	public synchronized void start(long totalSize) {
		this.totalSize = totalSize;
		doneSize = 0;
		startTime = System.currentTimeMillis();
	}

	public synchronized void add(long bytes) {
		doneSize += bytes;
	}

	public synchronized long getTotalSize() {
		return totalSize;
	}

	public synchronized long getDoneSize() {
		return doneSize;
	}

	public synchronized int getProgress() {
		// With no total, progress reads as full. Example: 2500 of 10000 bytes gives 2500.
		return totalSize <= 0 ? 10000 : (int) (doneSize * 10000 / totalSize);
	}

	/** 按已用时间的平均速度估计的剩余秒数；还没传出字节时为 -1。 */
	public synchronized long getRemainingSeconds() {
		if (doneSize <= 0)
			return -1;
		long used = System.currentTimeMillis() - startTime;
		// Example: 25 of 100 MB done in 30 s gives 75*30000/25/1000 = 90 s.
		return (totalSize - doneSize) * used / doneSize / 1000;
	}
}
