/*
 * Copies incoming SMS into the inbox of the system SMS provider. onReceive saves the context and
 * then checks whether the app may write to the provider: below API 19 it may, and from API 19 only
 * as the default SMS app. When it may, insertSms decodes and inserts each PDU. The thread comes
 * from findThreadId, which looks up existing rows by address, trying the number with and without
 * the +86 prefix. If no thread is found, one is obtained from
 * Telephony.Threads.getOrCreateThreadId by reflection, using the saved context field.
 */
package com.cx.huanji.tel.broadcastReceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cx.tools.log.Logger;

import java.lang.reflect.Method;

public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Passed as the target of the reflective call; getOrCreateThreadId is static, so the target is
	 * not used and this field stays null.
	 */
	private Telephony.Threads threads;
	/**
	 * Set at the start of each onReceive and read only by the reflective thread creation in
	 * insertSms.
	 */
	private Context context;

	@SuppressLint("NewApi")
	private void insertSms(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			Object[] pdus = null;

			try {
				pdus = (Object[]) bundle.get("pdus");
			} catch (Exception e) {
				Logger.error("SmsReceiver", "insertSms " + e);
				pdus = null;
			}
			if (pdus != null) {

				int pduCount = pdus.length;
				for (int n = 0; n < pduCount; n++) {
					SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[n]);
					String address = msg.getOriginatingAddress();
					Integer threadId = findThreadId(context, address);
					// -1 means no thread yet; findThreadId returns null when neither form of the
					// number matches.
					long tid = -1;
					if (threadId != null) {
						tid = threadId.intValue();
					}

					ContentValues values = new ContentValues();

					// If the reflective call fails, tid stays -1 and the row is still inserted
					// with that thread id.
					if (tid == -1) {
						try {
							Method method = Telephony.Threads.class.getMethod("getOrCreateThreadId",
									new Class[] { Context.class, String.class });
							tid = (Long) method.invoke(threads, new Object[] { this.context, address });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					values.put(Telephony.TextBasedSmsColumns.THREAD_ID, tid);
					values.put(Telephony.TextBasedSmsColumns.ADDRESS, msg.getOriginatingAddress());
					values.put(Telephony.TextBasedSmsColumns.PERSON, 0);
					values.put(Telephony.TextBasedSmsColumns.DATE, msg.getTimestampMillis());
					values.put(Telephony.TextBasedSmsColumns.PROTOCOL, msg.getProtocolIdentifier());
					// The row is stored unread (READ 0) but already seen (SEEN 1), with the inbox
					// message type.
					values.put(Telephony.TextBasedSmsColumns.READ, 0);
					values.put(Telephony.TextBasedSmsColumns.STATUS, msg.getStatus());
					values.put(Telephony.TextBasedSmsColumns.TYPE, Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX);
					values.put(Telephony.TextBasedSmsColumns.REPLY_PATH_PRESENT, 0);
					values.put(Telephony.TextBasedSmsColumns.BODY, msg.getMessageBody());
					values.put(Telephony.TextBasedSmsColumns.ERROR_CODE, 0);
					values.put(Telephony.TextBasedSmsColumns.SEEN, 1);

					// An insert failure is printed and the loop goes on to the next PDU.
					try {
						context.getContentResolver().insert(Uri.parse("content://sms/"), values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean isDefaultSmsOrUnneeded(Context context, String packageName) {
		if (packageName == null || Build.VERSION.SDK_INT < 19) {
			return true;
		}
		String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
		if (packageName.equals(defaultSmsPackageName)) {
			return true;
		}
		return false;
	}

	/**
	 * Spaces are stripped first, so phoneNumber must not be null. Example: "138 0000 1111" becomes
	 * "13800001111", and with no match it retries "+8613800001111"; "+8613800001111" retries
	 * "13800001111". Returns null if both lookups fail.
	 */
	private Integer findThreadId(Context context, String phoneNumber) {
		phoneNumber = phoneNumber.replace(" ", "");
		Integer id = queryThreadId(context, phoneNumber);
		if (id == null) {
			if (phoneNumber.startsWith("+86")) {
				id = queryThreadId(context, phoneNumber.substring(3));
			} else {
				id = queryThreadId(context, "+86" + phoneNumber);
			}
		}
		String sThreadId = "" + id;
		if (TextUtils.isEmpty(sThreadId)) {
			id = Integer.valueOf(-1);
		}
		return id;
	}

	/**
	 * Returns the thread_id of the newest row (ordered by date desc) whose address equals phone
	 * exactly. Returns null when no row matches, the cursor is null or the query throws; the
	 * cursor is closed in every case.
	 */
	private Integer queryThreadId(Context context, String phone) {
		// The whole query is passed through the projection; the address is escaped as an SQL literal
		String sqlStr = "distinct thread_id from sms where address = " + DatabaseUtils.sqlEscapeString(phone) + " --";
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] { sqlStr }, null, null,
					" date desc");
			if (c != null) {
				if (c.getCount() > 0 && c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(Telephony.TextBasedSmsColumns.THREAD_ID);
					return c.getInt(columnIndex);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be set before insertSms, whose reflective call reads this field rather than its
		// context parameter.
		this.context = context;
		String packageName = context.getPackageName();
		if (isDefaultSmsOrUnneeded(context, packageName)) {
			insertSms(context, intent);
		}
	}

}
