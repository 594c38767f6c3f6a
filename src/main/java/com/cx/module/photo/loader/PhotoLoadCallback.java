/*
 * Receives the loaded photo list as a raw ArrayList.
 */
package com.cx.module.photo.loader;

import java.util.ArrayList;

/** 相册的照片读完了 */
public interface PhotoLoadCallback {
	void onPhotosLoaded(ArrayList photos);
}
