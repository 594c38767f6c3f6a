package com.cx.tools.util;

import android.content.Context;
import android.widget.Toast;

public final class MessageNotifier {
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
