/*
 * Tests three information screens reached from the launcher. Feedback sent from the cloud contacts
 * screen's details view is followed through the started intent into the feedback screen, then
 * checked on the stub server's feedback path. The QQ row is tapped once with QQ absent and once
 * after QQ is registered with the package manager shadow. A tip picked from the tips list is
 * followed into the page that loads its URL.
 */
package com.cx.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.module.launcher.bean.LauncherTip;
import com.cx.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherInfoScreensTest {
	@Test
	public void feedbackFromTheCloudContactsScreenReachesTheServer() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			CloudContactsActivity contacts = Robolectric.buildActivity(CloudContactsActivity.class,
					new Intent().putExtra("gotoDetails", 1)).setup().get();
			assertEquals(contacts.getString(R.string.virtual_device_title),
					((TextView) contacts.findViewById(R.id.function_description_title)).getText().toString());
			contacts.findViewById(R.id.tv_goto_feedback).performClick();
			Intent next = shadowOf(contacts).getNextStartedActivity();
			// The intent carries from 1, which the sent body below shows as the virtual-phone
			// subject line.
			assertEquals(1, next.getIntExtra("from", -1));

			LauncherFeedBackActivity feedback = Robolectric.buildActivity(LauncherFeedBackActivity.class, next).setup().get();
			EditText body = (EditText) feedback.findViewById(R.id.launcher_feedback_body);
			body.setText("桌面图标能不能再大一点呢");
			feedback.findViewById(R.id.tv_send).performClick();
			// The screen finishes as soon as send is tapped, so the server request is awaited
			// afterwards by polling held for up to about five seconds.
			assertTrue(feedback.isFinishing());
			for (int i = 0; i < 100 && server.held("feedback").isEmpty(); i++)
				Thread.sleep(50);
			String sent = server.held("feedback").get(0);
			// The body is JSON, so the newline between subject and text arrives escaped; "\\n" in
			// the Java source matches that backslash-n pair.
			assertTrue(sent, sent.contains("主题：虚拟手机的意见\\n桌面图标能不能再大一点呢"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void qqRowCopiesTheGroupAndOpensQqOrOffersItsDownload() {
		CloudContactsActivity contacts = Robolectric.setupActivity(CloudContactsActivity.class);
		contacts.findViewById(R.id.ll_launcher_qq).performClick();
		ClipboardManager clip = (ClipboardManager) contacts.getSystemService(Context.CLIPBOARD_SERVICE);
		// Tapping the row copies the QQ group text to the clipboard first.
		assertEquals(contacts.getString(R.string.launcher_callme_qq), clip.getPrimaryClip().getItemAt(0).getText().toString());
		// With no QQ package installed, a dialog appears whose positive button is labelled
		// launcher_clip_not_exist_btn.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(contacts.getString(R.string.launcher_clip_not_exist_btn),
				((TextView) dialog.findViewById(R.id.dialog_positive)).getText().toString());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(contacts.getPackageManager()).installPackage(qq);
		// The resolve info is registered for the MAIN/LAUNCHER intent of the QQ package, so a
		// launch activity for that package can be found, and the second tap opens QQ instead of
		// the dialog.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(qq.packageName);
		android.content.pm.ResolveInfo main = new android.content.pm.ResolveInfo();
		main.activityInfo = new android.content.pm.ActivityInfo();
		main.activityInfo.packageName = qq.packageName;
		main.activityInfo.name = "com.tencent.mobileqq.Main";
		shadowOf(contacts.getPackageManager()).addResolveInfoForIntent(launch, main);
		contacts.findViewById(R.id.ll_launcher_qq).performClick();
		Intent opened = shadowOf(contacts).getNextStartedActivity();
		assertEquals(qq.packageName, opened.getPackage());
	}

	@Test
	public void aTipOpensItsPage() {
		ArrayList<LauncherTip> tips = new ArrayList<LauncherTip>();
		tips.add(new LauncherTip("截图", "http://127.0.0.1/tips/1.html"));
		tips.add(new LauncherTip("分屏", "http://127.0.0.1/tips/2.html"));
		LauncherTipsActivity activity = Robolectric.buildActivity(LauncherTipsActivity.class,
				new Intent().putExtra("Tips", tips).putExtra("deviceName", "MI 3")).setup().get();
		// The title is the deviceName extra followed by the tips suffix.
		assertEquals("MI 3使用技巧", ((TextView) activity.findViewById(R.id.head_title_txt)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.lv_tips_list);
		// Item 1 is the second tip, so its URL is the one the info page must load.
		shadowOf(list).performItemClick(1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		LauncherTipInfoActivity info = Robolectric.buildActivity(LauncherTipInfoActivity.class, page).setup().get();
		assertEquals("http://127.0.0.1/tips/2.html",
				shadowOf((android.webkit.WebView) info.findViewById(R.id.wb_tip_info)).getLastLoadedUrl());
	}
}
