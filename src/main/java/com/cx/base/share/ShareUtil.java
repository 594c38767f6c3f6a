/*
 * Builds a send intent, finds the apps that accept it, and wraps it in a chooser that hides those
 * whose package name contains exclude.
 */
package com.cx.base.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 系统分享：文字（可带一张图），选择器里不列包名含 exclude 的应用 */
public final class ShareUtil {
	public static void share(Context context, String text, Uri image, String exclude, CharSequence subject,
			CharSequence title) {
		Intent send = new Intent(Intent.ACTION_SEND);
		// The MIME type follows the attachment, so apps that accept images are listed when an
		// image is given.
		send.setType(image == null ? "text/plain" : "image/*");
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (image != null)
			send.putExtra(Intent.EXTRA_STREAM, image);
		List<Parcelable> excluded = new ArrayList<Parcelable>();
		// Queried with the same send intent, so the excluded components match what the chooser
		// would list.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(send, 0)) {
			if (exclude != null && info.activityInfo.packageName.contains(exclude))
				excluded.add(new android.content.ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}
		Intent chooser = Intent.createChooser(send, title);
		chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new Parcelable[0]));
		// Needed because context may not be an activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
