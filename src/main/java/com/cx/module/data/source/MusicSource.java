/*
 * Matches audio files by these extensions; received ones sit under the MUSIC folder.
 */
package com.cx.module.data.source;

import android.content.Context;

/** 存储上的音乐 */
public class MusicSource extends MediaSource {
	public MusicSource(Context context) {
		super(context, "MUSIC", ".mp3", ".wma", ".aac", ".m4a", ".flac", ".ogg", ".wav", ".amr", ".ape");
	}
}
