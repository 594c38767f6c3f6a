/*
 * Matches video files by these extensions; received ones sit under the VIDEO folder.
 */
package com.cx.module.data.source;

import android.content.Context;

/** 存储上的视频 */
public class VideoSource extends MediaSource {
	public VideoSource(Context context) {
		super(context, "VIDEO", ".mp4", ".3gp", ".avi", ".mkv", ".rmvb", ".flv", ".wmv", ".mov");
	}
}
