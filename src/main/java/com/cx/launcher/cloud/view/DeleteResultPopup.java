/*
 * Shows a short "deleted" message as a popup centred over the anchor's window. After 800 ms it
 * closes the popup and calls onDeleteSuccess, so the listener only goes on after the message has
 * been seen.
 */
package com.cx.launcher.cloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cx.huanji.R;

/** 删除成功的提示：在删掉的格子上显示“已删除”，一会儿后收起并告诉界面删除完成 */
public class DeleteResultPopup {
	private final Context context;

	private DeleteResultPopup(Context context) {
		this.context = context;
	}

	public static DeleteResultPopup getInstance(Context context) {
		// Each call makes a new instance; nothing is shared between popups.
		return new DeleteResultPopup(context);
	}

	public void show(View anchor, final DeviceViewListener listener) {
		TextView text = new TextView(context);
		text.setText(R.string.cloud_device_deleted);
		text.setBackgroundResource(R.drawable.bg_dialog);
		text.setPadding(24, 12, 24, 12);
		final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is shown only when the anchor is attached to a window; otherwise only the
		// delayed callback is queued.
		if (anchor != null && anchor.getWindowToken() != null)
			popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		(anchor != null ? anchor : text).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The popup is closed before the listener runs.
				popup.dismiss();
				listener.onDeleteSuccess();
			}
		}, 800);
	}
}
