/*
 * Loading dialog whose optional timeout is a Runnable posted on its message view. show restarts
 * the 20-second wait and dismiss removes it. If the timeout fires while the dialog is still
 * showing, it cancels the dialog and reports to the listener set by setDismissListener, which is
 * never called on an ordinary dismiss.
 */
package com.cx.base.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cx.huanji.R;

/** 加载中对话框：转圈和一行提示，默认不能取消；可设成等太久（20 秒）自己收起 */
public class LoadingDialog extends BaseDialog {
	private static final long AUTO_CANCEL_MS = 20000;
	private final TextView messageView;
	private boolean autoCancel;
	private DialogInterface.OnDismissListener timeoutListener;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// The dialog may already be hidden when this runs; cancel goes through dismiss, which
			// also removes this callback.
			if (isShowing()) {
				cancel();
				if (timeoutListener != null)
					timeoutListener.onDismiss(LoadingDialog.this);
			}
		}
	};

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.loading_message);
		setCancelable(false);
	}

	/** 转圈的显示与否 */
	public void setShowProgress(boolean show) {
		findViewById(R.id.loading_progress).setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/** 显示后等太久就自己收起（返回键也能取消） */
	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
		// Auto-cancel also turns on cancelling with the back key; turning it off makes the dialog
		// modal again.
		setCancelable(autoCancel);
	}

	/** 等太久自己收起时调用 */
	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		timeoutListener = listener;
	}

	@Override
	public void show() {
		super.show();
		messageView.removeCallbacks(timeout);
		if (autoCancel)
			messageView.postDelayed(timeout, AUTO_CANCEL_MS);
	}

	@Override
	public void dismiss() {
		messageView.removeCallbacks(timeout);
		super.dismiss();
	}
}
