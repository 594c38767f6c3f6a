/*
 * Implemented by media categories that build the Intent for their own preview screen.
 */
package com.cx.huanji.ui;

import android.content.Intent;

/** 一类媒体自己的预览界面 */
interface PreviewContent {
	Intent createPreviewIntent();
}
