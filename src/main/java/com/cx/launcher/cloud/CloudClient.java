/*
 * Device side of cloud backup. parseFile reads a downloaded XML file on a worker thread into lists
 * keyed by data kind and returns them on the main thread. The import methods then write chosen
 * contacts, call logs or messages into the phone one by one on another worker thread, reporting
 * through ImportCallback. The caller and that worker share the importing and cancelled flags, and
 * there is one client per application context.
 */
package com.cx.launcher.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Xml;

import com.cx.base.model.CloudDataType;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.CallLogEntry;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.tel.ImportCallback;
import com.cx.huanji.tel.entity.SmsItem;
import com.cx.huanji.tel.manager.ContactManager;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.tools.config.UserConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云备份的本机一侧：要同步的本机设备，解析下载的备份 XML（与换机导出的 contactinfo.xml、calllog.xml 同形），
 * 把选中的联系人、通话记录、短信写进本机。
 */
public class CloudClient {
	private static CloudClient instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CloudFileParseListener parseListener;
	/**
	 * Raw list of the records picked for restore; setImportData replaces it with a copy.
	 */
	private ArrayList importData = new ArrayList();
	/**
	 * Volatile because the import thread writes these flags while the UI thread reads them.
	 */
	private volatile boolean importing;
	private volatile boolean cancelled;

	private CloudClient(Context context) {
		this.context = context;
	}

	public static synchronized CloudClient getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CloudClient(context.getApplicationContext());
		return instance;
	}

	/** 同步到云端的本机设备：这台手机 */
	public List<CloudDevice> getSyncDevices() {
		// Loads the user config on first use so the device id is set.
		if (UserConfig.userId == null)
			UserConfig.init(context);
		List<CloudDevice> devices = new ArrayList<CloudDevice>();
		// Always exactly one device, this phone, with the model passed as both the second and the
		// third argument.
		devices.add(new CloudDevice(UserConfig.userId, Build.MODEL, Build.MODEL));
		return devices;
	}

	/** 1：这台本机设备已在云端（上次取到的设备列表里有它），0：没有 */
	public int getCloudState(CloudDevice device) {
		List devices = CloudBackupManager.getInstance(context).getDevices(CloudAccountManager.getInstance(context).getAccount());
		// Relies on CloudDevice equality through contains; with no device list yet, the device
		// counts as not in the cloud.
		return devices != null && devices.contains(device) ? 1 : 0;
	}

	public void setParseListener(CloudFileParseListener listener) {
		parseListener = listener;
	}

	/** 在后台解析：根元素 contacts 给出 "_key_contact_data"，calllogs 给出 "_key_calllog_data"，messages 给出 "_key_sms_data" */
	public void parseFile(final String path) {
		// The listener is read once, now, so a later setParseListener or release does not change
		// who gets this result.
		final CloudFileParseListener listener = parseListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, Object> data = new HashMap<String, Object>();
				int error = 0;
				// 100001 when the path is not a regular file, 100002 for any read or parse
				// exception; any partial data is then dropped.
				if (!new File(path).isFile()) {
					error = 100001;
				} else {
					try (InputStream in = new FileInputStream(path)) {
						parse(in, data);
					} catch (Exception e) {
						error = 100002;
					}
				}
				final int code = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Delivered on the main thread; with no listener the result is discarded.
						if (listener == null)
							return;
						if (code != 0)
							listener.onParseError(code);
						else
							listener.onParseFileFinished(data);
					}
				});
			}
		}, "cloud-parse").start();
	}

	private static void parse(InputStream in, Map<String, Object> data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		ArrayList<CacheContactItem> contacts = new ArrayList<CacheContactItem>();
		ArrayList<CallLogEntry> calls = new ArrayList<CallLogEntry>();
		ArrayList<SmsItem> messages = new ArrayList<SmsItem>();
		SmsItem sms = null;
		CacheContactItem contact = null;
		CallLogEntry call = null;
		// Only start tags matter; the document is walked event by event to its end.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			String tag = parser.getName();
			// The root element decides the key for its list; a root other than messages or
			// contacts is stored as call logs. The list goes into the map at once and fills as
			// parsing continues.
			if (parser.getDepth() == 1) {
				if (tag.equals("messages"))
					data.put("_key_sms_data", messages);
				else
					data.put(tag.equals("contacts") ? "_key_contact_data" : "_key_calllog_data",
							tag.equals("contacts") ? contacts : calls);
			} else if (tag.equals("message")) {
				// Once a message has started, every later tag other than message is read as one of
				// its fields, so a message file must hold nothing else.
				messages.add(sms = new SmsItem());
			} else if (sms != null) {
				// nextText consumes the element's text, and unknown tags are read and ignored;
				// date and type must be numbers or the whole parse fails.
				String value = parser.nextText();
				if (tag.equals("address"))
					sms.address = value;
				else if (tag.equals("body"))
					sms.body = value;
				else if (tag.equals("date"))
					sms.date = Long.parseLong(value);
				else if (tag.equals("type"))
					sms.type = Integer.parseInt(value);
			} else if (tag.equals("contact")) {
				contacts.add(contact = new CacheContactItem());
			} else if (tag.equals("calllog")) {
				calls.add(call = new CallLogEntry());
			} else if (contact != null && tag.equals("name")) {
				contact.setName(parser.nextText());
			} else if (contact != null && tag.equals("phone")) {
				// Every phone number is added as a mobile number.
				contact.getPhones().add(new ContactField(parser.nextText(), Phone.TYPE_MOBILE));
			} else if (call != null) {
				// Call log fields follow the same pattern: <duration>42</duration> sets duration
				// to 42.
				String value = parser.nextText();
				if (tag.equals("number"))
					call.setNumber(value);
				else if (tag.equals("name"))
					call.name = value;
				else if (tag.equals("date"))
					call.date = Long.parseLong(value);
				else if (tag.equals("duration"))
					call.duration = Long.parseLong(value);
				else if (tag.equals("type"))
					call.type = Integer.parseInt(value);
			}
		}
	}

	/** 选中要恢复到本机的数据 */
	public void setImportData(List data) {
		// Copied so later changes to the caller's list do not affect it.
		importData = new ArrayList(data);
	}

	public ArrayList getImportData() {
		return importData;
	}

	public boolean isImporting() {
		return importing;
	}

	public void cancelImport() {
		// Checked before each item, so the item being written still completes.
		cancelled = true;
	}

	public void importContacts(List contacts, ImportCallback callback) {
		startImport(CloudDataType.CONTACT, contacts, callback);
	}

	public void importCallLogs(List callLogs, ImportCallback callback) {
		startImport(CloudDataType.CALLLOG, callLogs, callback);
	}

	public void importSms(List sms, ImportCallback callback) {
		startImport(CloudDataType.SMSDATA, sms, callback);
	}

	/** 逐条写入，每条之后报一次进度；取消后停在当前条 */
	private void startImport(final CloudDataType type, final List items, final ImportCallback callback) {
		// Set before the thread starts, so isImporting is already true when this returns, and any
		// earlier cancel is forgotten.
		importing = true;
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int done = 0;
				// With three items where the second fails: progress 1 of 3, an error, progress 2
				// of 3, then finish. A failed item does not stop the loop.
				for (Object item : items) {
					if (cancelled)
						break;
					try {
						write(type, item);
						done++;
						post(callback, type, items.size(), done, null);
					} catch (Exception e) {
						post(callback, type, items.size(), done, e);
					}
				}
				// Finish is always posted, even after a cancel, with done set to -1 as the end
				// marker.
				importing = false;
				post(callback, type, items.size(), -1, null);
			}
		}, "cloud-import").start();
	}

	private void write(CloudDataType type, Object item) throws Exception {
		if (type == CloudDataType.CONTACT) {
			// Contacts go through ContactManager; call logs and messages are inserted as rows
			// through the content resolver.
			ContactManager.getInstance().save((CacheContactItem) item);
		} else if (type == CloudDataType.CALLLOG) {
			CallLogEntry call = (CallLogEntry) item;
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, call.getNumber());
			values.put(CallLog.Calls.CACHED_NAME, call.name);
			values.put(CallLog.Calls.DATE, call.date);
			values.put(CallLog.Calls.DURATION, call.duration);
			values.put(CallLog.Calls.TYPE, call.type);
			context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		} else {
			SmsItem sms = (SmsItem) item;
			ContentValues values = new ContentValues();
			values.put("address", sms.address);
			values.put("body", sms.body);
			values.put("date", sms.date);
			values.put("type", sms.type);
			context.getContentResolver().insert(Uri.parse("content://sms"), values);
		}
	}

	/** done 为 -1 时是结束 */
	private void post(final ImportCallback callback, final CloudDataType type, final int total, final int done,
			final Exception error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Errors go out with code -1 and the exception message, and are checked before the
				// end marker.
				if (error != null)
					callback.onImportError(type.getValue(), -1, error.getMessage());
				else if (done < 0)
					callback.onImportFinish(type.getValue());
				else
					callback.onImportProgress(type.getValue(), total, done);
			}
		});
	}

	public void release() {
		// Only future parses are affected; a parse already running keeps the listener it captured.
		parseListener = null;
	}
}
