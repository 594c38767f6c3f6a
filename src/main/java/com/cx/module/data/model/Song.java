/*
 * A song file; every field comes from the MediaFile file snapshot.
 */
package com.cx.module.data.model;

import java.io.File;

/** 一首歌 */
public class Song extends MediaFile {
	public Song(File file) {
		super(file);
	}
}
