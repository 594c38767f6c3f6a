/*
 * Immutable pair of an album name and a picture list; the list reference is stored as given.
 */
package com.cx.huanji.model;

import java.util.List;

/** The album open on the picture screen: its name and its pictures (ImageItem). */
public class ImageSelection {
	public final String folder;
	public final List items;

	public ImageSelection(String folder, List items) {
		this.folder = folder;
		this.items = items;
	}
}
