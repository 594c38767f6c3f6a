/*
 * Turns the transfer page's messages into screen changes. Device-list messages fill the phone
 * slots, status messages call updateStatus, and progress messages fill the bars and text. The
 * handler reads state it shares with the activity (transferItems, role, waitingForResult) and with
 * its HuanjiDataManager. The manager's status gates most cases, so a message that arrives in the
 * wrong phase is dropped.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;

import com.cx.base.model.DeviceInfo;
import com.cx.base.model.PhoneRole;
import com.cx.huanji.StringRes;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.model.TransportTask;
import com.cx.module.launcher.util.ToastUtil;

/**
 * 换机页的消息：259 / 100 / 111 / 26 刷新搜到的手机（259 还开雷达），25 仍没搜到时显示"正在搜索"，27 查热点，
 * 109 旧手机建热点，107 Wi-Fi 状态，101 开始传输，102 进度，103 新手机要接收，104 传完，105 对方结束。
 */
class TransportHandler extends Handler {
	private final TransportActivity activity;

	TransportHandler(TransportActivity activity) {
		// Bound to the main looper, so every case may touch views whatever thread sends the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages still queued while the page closes are dropped, so no view of a finishing
		// activity is touched.
		if (activity.isFinishing())
			return;
		HuanjiDataManager manager = activity.transportManager;
		switch (msg.what) {
		case 259:
			activity.showDiscoverAnimation();
			showDevices(activity, manager);
			break;
		case 26:
		case 100:
		case 111:
			showDevices(activity, manager);
			break;
		case 25:
			// Shown only while status is 1 and nothing has been found yet.
			if (manager.getStatus() == 1 && manager.getDeviceList().isEmpty())
				activity.updateStatus(11);
			break;
		case 27:
			activity.updateStatus(manager.isHotspotEnabled() ? 9 : 10);
			break;
		case 109:
			manager.connect();
			break;
		case 107:
			activity.updateStatus(msg.arg1);
			break;
		case 101:
			activity.onTransportStarted();
			break;
		case 102:
		case 104:
			showProgress(activity, msg.arg1, (TransportTask) msg.obj);
			break;
		case 103:
			sendOnRequest(activity, manager, (DeviceInfo) msg.obj);
			break;
		case 105:
			// The peer's end is acted on only in status 2; in any other status message 105 does
			// nothing.
			if (manager.getStatus() == 2) {
				ToastUtil.show(activity, activity.getString(StringRes.transport_peer_cancelled));
				manager.resetState();
				activity.finishTransport(true);
			}
			break;
		}
	}

	/** 搜索时把搜到的手机放到三个槽位上，多于三台时弹出选择框。 */
	private static void showDevices(TransportActivity activity, HuanjiDataManager manager) {
		// Outside status 1 the slots are not redrawn, so late discovery messages are ignored.
		if (manager.getStatus() != 1)
			return;
		activity.transferItems = manager.getDeviceList();
		// More devices than slot buttons opens the chooser; for example, four devices found for
		// three buttons. Otherwise resetData fills the slots.
		if (activity.transferItems.size() > activity.deviceButtons.size())
			activity.showSelectorDialog();
		else
			activity.resetData();
	}

	/** 新手机点了本机要接收：数据备好、没有在等的命令时向它发送。 */
	private static void sendOnRequest(TransportActivity activity, HuanjiDataManager manager, DeviceInfo device) {
		// Only the old phone in status 1 answers a receive request.
		if (activity.role != PhoneRole.OLD_PHONE.getValue() || manager.getStatus() != 1)
			return;
		// waitingForResult turns true only after TransportRunnable has handed over the transfer
		// list. Command 101 means a send was already started, so a second request is refused.
		if (!activity.waitingForResult || manager.getCommand() == 101) {
			ToastUtil.show(activity, activity.getString(StringRes.waiting_result));
			return;
		}
		// Prefers the device object already in the manager's list with the same uuid, and falls
		// back to the one carried by the message.
		DeviceInfo known = manager.findDevice(device.getUuid());
		manager.setTargetDevice(known != null ? known : device);
		manager.startSend();
		// Recording command 101 after startSend makes any later request hit the refusal above.
		manager.setCommand(101);
	}

	/** 新手机的进度在"我的手机"上，旧手机的在对方手机上；还有已传大小和剩余时间。 */
	private static void showProgress(TransportActivity activity, int progress, TransportTask task) {
		// The value goes to the bar of the receiving side: the new phone's own bar, or the peer's
		// bar on the old phone. Both percent labels are then redrawn from the bars.
		boolean receiving = activity.role == PhoneRole.NEW_PHONE.getValue();
		(receiving ? activity.myPhoneProgress : activity.youPhoneProgress).setProgress(progress);
		// Progress runs to 10000, so dividing by 100 gives a whole percent: 4567 shows 45%.
		activity.myPhonePrecent.setText(activity.myPhoneProgress.getProgress() / 100 + "%");
		activity.youPhonePrecent.setText(activity.youPhoneProgress.getProgress() / 100 + "%");
		activity.precentSizeTxt.setText(Formatter.formatFileSize(activity, task.getDoneSize()) + "/"
				+ Formatter.formatFileSize(activity, task.getTotalSize()));
		// At 10000 or more the remaining time is forced to 0, and a negative estimate blanks the
		// label. For example, 125 seconds passes 2 and 5 to the format string.
		long seconds = progress >= 10000 ? 0 : task.getRemainingSeconds();
		activity.remainderTimeTxt.setText(seconds < 0 ? "" : activity.getString(StringRes.transport_remainder_time,
				seconds / 60, seconds % 60));
	}
}
