/*
 * Covers three pickers whose results carry more than a list of paths. The document test goes from
 * ChooseInterfaceActivity tile 8 to ChooseDocActivity, and the picked PDF comes back keyed by 3
 * and ends up under DOC in MainActivity.sCacheMap. The app test checks that ChooseAppActivity
 * returns the package name and APK size, and leaves the APK in its static selectedApps. The
 * settings test checks that ChooseSysSettingActivity writes sysSetting.conf and copies the
 * ringtone under huanji/SETTING.
 */
package com.cx.huanji.ui;

import static com.cx.huanji.ui.ChooseMusicActivityTest.phoneFile;
import static com.cx.huanji.ui.ChooseMusicActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;
import com.cx.huanji.R;
import com.cx.huanji.model.MediaItem;
import com.cx.huanji.transfer.SettingTransfer;
import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.module.huanji.HuanjiDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The pickers that hand more than media paths back: documents by type, apps, system settings. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePickersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void forgetTheSession() {
		HuanjiDataManager.getInstance(app).destroy();
		ContactStore.getInstance().destroy();
		CallLogStore.getInstance().destroy();
		SmsStore.getInstance().destroy();
		// These static fields outlive the activity, so they are cleared along with the singletons.
		ChooseSysSettingActivity.sharedTran = null;
		ChooseSysSettingActivity.selectedList = null;
	}

	@Test
	public void documentsPickedByTypeGoToTheTransferAsPaths() throws Exception {
		File pdf = phoneFile("/Documents/report.pdf", 2000);
		// Registers the PDF in the external files collection, the source for the document tile.
		PhoneMedia.put(MediaStore.Files.getContentUri("external"), pdf.getPath());
		ChooseInterfaceActivity chooser = Robolectric.buildActivity(ChooseInterfaceActivity.class).setup().visible().get();
		GridView kinds = (GridView) chooser.findViewById(R.id.grid);
		// Tile 8 must both be on screen and have counted the one PDF before it is clicked.
		waitFor(() -> kinds.getChildCount() == 9 && chooser.chItems.get(8).getCount() == 1);
		kinds.performItemClick(kinds.getChildAt(8), 8, 8);
		ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();

		ChooseDocActivity picker = Robolectric.buildActivity(ChooseDocActivity.class, request.intent).setup().visible().get();
		ListView types = (ListView) picker.findViewById(R.id.grid_type);
		waitFor(() -> types.getChildCount() == 1);
		types.performItemClick(types.getChildAt(0), 0, 0);
		ListView docs = (ListView) picker.findViewById(R.id.grid);
		waitFor(() -> docs.getChildCount() == 1);
		docs.performItemClick(docs.getChildAt(0), 0, 0);
		picker.findViewById(R.id.ch_btn_confirm).performClick();
		picker.findViewById(R.id.ch_btn_confirm).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		// The picker returns a map from document type 3 to the chosen paths. The raw cast is
		// needed because the extra comes back as a Serializable.
		assertEquals(Collections.singletonMap(3, Arrays.asList(pdf.getPath())),
				(HashMap) result.getSerializableExtra("selected_key_mapids"));

		// Feeding the picker's result back ticks tile 8. Confirm then hands over position 8 and
		// the PDF path under DOC.
		shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, result);
		chooser.findViewById(R.id.ch_btn_confirm).performClick();
		assertEquals(Arrays.asList("8"), MainActivity.sDataList);
		assertEquals(Collections.singletonMap(CloudDataType.DOC, Arrays.asList(pdf.getPath())), MainActivity.sCacheMap);
	}

	@Test
	public void pickingAnAppReturnsItsPackageAndLeavesItsApkToSend() throws Exception {
		File apk = phoneFile("/apps/game.apk", 4096);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// sourceDir points to the 4096-byte file, which is what the picker measures and later
		// sends.
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);

		Intent intent = new Intent(app, ChooseAppActivity.class).putExtra("fm_flag", 2);
		ChooseAppActivity activity = Robolectric.buildActivity(ChooseAppActivity.class, intent).setup().visible().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		activity.findViewById(R.id.ch_btn_confirm).performClick();

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Arrays.asList("com.example.game"), result.getStringArrayListExtra("selected_key_strs"));
		// selected_size equals the APK file's length.
		assertEquals(4096, result.getLongExtra("selected_size", 0));
		// The APK to send is kept in the static selectedApps as a TransferFileInfo of type APP,
		// not in the result intent.
		TransferFileInfo sent = (TransferFileInfo) ChooseAppActivity.selectedApps.get(0);
		assertEquals(apk.getPath(), sent.getPath());
		assertEquals(CloudDataType.APP, sent.getType());
	}

	@Test
	public void choosingTheRingtoneWritesTheSettingsFileAndCopiesTheRing() throws Exception {
		File ring = phoneFile("/Ringtones/bell.mp3", 700);
		// The system ringtone is set to a file URI of the ring file, so the settings screen can
		// find and copy it.
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, Uri.fromFile(ring).toString());

		ChooseSysSettingActivity activity = Robolectric.buildActivity(ChooseSysSettingActivity.class).setup().visible()
				.get();
		activity.findViewById(R.id.ll_setting_item_ring).performClick();
		activity.findViewById(R.id.ch_btn_confirm).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		File folder = new File(PathUtils.getRootPath(app) + "/huanji/SETTING/");
		// The config's ringConfList entry names the copied file. Its length must match the
		// original 700 bytes, and its title is the file name without the extension.
		JSONObject conf = new JSONObject(SettingTransfer.readContent(folder + "/sysSetting.conf"));
		MediaItem item = MediaItem.fromJson(conf.getJSONArray("ringConfList").getJSONObject(0));
		assertEquals(700, new File(folder, item.fileName).length());
		assertEquals("bell", item.title);
		// selected_size must equal the sum of the sizes of every TransferFileInfo in selectedList.
		// selected_count is 1 because only the ringtone item was ticked.
		long size = 0;
		for (Object o : ChooseSysSettingActivity.selectedList)
			size += ((TransferFileInfo) o).getSize();
		assertEquals(size, shadowOf(activity).getResultIntent().getLongExtra("selected_size", 0));
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("selected_count", 0));
	}
}
