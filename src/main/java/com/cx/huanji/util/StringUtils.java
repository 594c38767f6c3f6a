/*
 * Static helpers for empty and blank strings, a channel check against a resource list, and reading
 * or requesting the default SMS app.
 */
package com.cx.huanji.util;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.cx.huanji.R;

import java.util.Arrays;

public final class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 空或只有空白 */
	public static boolean isBlank(String s) {
		// trim removes leading and trailing characters up to and including space, so "  " and "\t"
		// both count as blank.
		return s == null || s.trim().length() == 0;
	}

	/** 商务渠道（config.xml 的 business_channels）才显示精品推荐 */
	public static boolean isBusinessChannel(Context context, String channel) {
		// Exact, case-sensitive match against the business_channels string array.
		return Arrays.asList(context.getResources().getStringArray(R.array.business_channels)).contains(channel);
	}

	/** 本机当前的默认短信应用 */
	public static String getDefaultSmsApp(Context context) {
		return Telephony.Sms.getDefaultSmsPackage(context);
	}

	public static boolean isDefaultSmsApp(Context context, String packageName) {
		// Calling equals on packageName means a null default package (none set) returns false.
		return packageName.equals(getDefaultSmsApp(context));
	}

	/** 请用户把默认短信应用换成 packageName（系统弹框确认） */
	public static void setDefaultSmsApp(Context context, String packageName) {
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
		// The role request replaces the ACTION_CHANGE_DEFAULT intent only on API 29 and above, and
		// only for this app's own package; any other package keeps the intent built above.
		if (Build.VERSION.SDK_INT >= 29 && packageName.equals(context.getPackageName())) {
			// Android 10 起由角色管理来给默认短信应用
			intent = context.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
		}
		context.startActivity(intent);
	}
}
