/*
 * Runs the app screen's delete on this handler's thread: it shows a loading dialog, deletes
 * through the adapter, leaves select mode, reloads the list and shows the empty view when nothing
 * remains.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;

/** Message 0: delete the ticked APK files and leave select mode. */
class ChooseAppDeleteHandler extends Handler {
	private final ChooseAppActivity activity;

	ChooseAppDeleteHandler(ChooseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0)
			return;
		// The dialog is made once and reused on later deletes.
		if (activity.waitDialog == null)
			activity.waitDialog = new LoadingDialog(activity);
		activity.waitDialog.show();
		if (!activity.appAdapter.deleteSelected())
			ToastUtil.show(activity, StringRes.delete_fail);
		activity.setSelectMode(false);
		activity.appAdapter.refresh();
		if (activity.appAdapter.getCount() == 0)
			activity.showEmptyView();
		activity.waitDialog.dismiss();
	}
}
