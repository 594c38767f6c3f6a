/*
 * Asks for confirmation before deleting on message 0. All the work happens in the dialog's confirm
 * callback on the UI thread, between showing and dismissing a loading dialog; Cancel only closes
 * the dialog.
 */
package com.cx.huanji.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;

/** Message 0: ask, then delete the ticked songs and leave select mode. */
class MusicHandler extends Handler {
	private final ChooseMusicActivity activity;

	MusicHandler(ChooseMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0)
			return;
		new AlertDialog.Builder(activity).setMessage(StringRes.sure_delete)
				.setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog is created once and reused on later deletes.
						if (activity.progressDialog == null)
							activity.progressDialog = new LoadingDialog(activity);
						activity.progressDialog.show();
						activity.musicAdapter.stop();
						// A failed delete only shows a toast; the screen still leaves select mode
						// and refreshes below.
						if (!activity.musicAdapter.deleteSelected())
							ToastUtil.show(activity, StringRes.delete_fail);
						if (activity.musicAdapter.isSelectMode()) {
							activity.setSelectMode(false);
							activity.musicAdapter.refresh();
						}
						// When no songs are left, the empty view replaces the list.
						if (activity.musicAdapter.getCount() == 0)
							activity.showEmptyView();
						activity.progressDialog.dismiss();
					}
				}).setNegativeButton(StringRes.cancel, null).show();
	}
}
