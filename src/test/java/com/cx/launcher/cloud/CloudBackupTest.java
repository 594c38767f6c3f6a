/*
 * Exercises the cloud backup screens end to end against a StubServer. The tests sync this phone's
 * contacts and call log, restore them into an emptied phone, search, delete devices and contacts,
 * and download an e-book. They also choose devices and clear the transfer list. setUp gives every
 * test the same start: emptied stores, two phone contacts, an account logged in on the server and
 * a connected Wi-Fi network. Most tests begin with syncThisPhone, then read the server's state
 * through serverDevices and wait on the screens with await.
 */
package com.cx.launcher.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;
import android.view.KeyEvent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.model.CloudDataType;
import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.AccountInfo;
import com.cx.launcher.cloud.model.AccountType;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.ui.CloudCalllogActivity;
import com.cx.launcher.cloud.ui.CloudContactActivity;
import com.cx.launcher.cloud.ui.CloudDeviceDetailActivity;
import com.cx.launcher.cloud.ui.CloudDeviceSecondActivity;
import com.cx.launcher.cloud.ui.CloudEbookActivity;
import com.cx.launcher.cloud.ui.DeviceChooseActivity;
import com.cx.launcher.cloud.ui.CloudDataImportActivity;
import com.cx.launcher.cloud.ui.CloudMainActivity;
import com.cx.launcher.cloud.ui.CloudTransportListActivity;
import com.cx.launcher.cloud.view.GridPagerView;
import com.cx.module.quest.widget.PagePointView;
import com.cx.stub.StubServer;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private StubServer server;
	private ActivityController<CloudMainActivity> controller;

	@Before
	public void setUp() throws Exception {
		// A new server per test, on a free port, with the API base pointed at it.
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		TableProvider.register();
		// The stores are singletons, so destroying them keeps one test's cached data out of the
		// next.
		ContactStore.getInstance().destroy();
		SmsStore.getInstance().destroy();
		CallLogStore.getInstance().destroy();
		phoneContact(1, "张三", "13800000001");
		phoneContact(2, "李四", "13900000002");
		// Logs in on the server directly and saves the returned account, so the screens start
		// signed in.
		JSONObject login = new JSONObject(NetworkUtil.post(server.url() + "cloud/login", "{\"type\":\"qq\",\"openid\":\"qqtest\"}"));
		CloudBackupManager.getInstance(app).saveAccount(new AccountInfo(AccountType.QQ_ACCOUNT, login.getString("userId"),
				login.getString("nickName"), login.getString("avatarUrl")));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the app an active, connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		// Only tests that ran syncThisPhone have a controller; the home screen is torn down before
		// the server stops.
		if (controller != null)
			controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Inserts one phone-number data row for the given contact id, name and number.
	 */
	private void phoneContact(int id, String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.CONTACT_ID, id);
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		resolver.insert(Phone.CONTENT_URI, values);
	}

	/**
	 * Returns DATA1 of every Data row with the given MIME type, in cursor order. For phone rows
	 * DATA1 is the number; for structured-name rows it is the display name.
	 */
	private List<String> phoneData(String mimeType) {
		List<String> values = new ArrayList<String>();
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.DATA1 }, Data.MIMETYPE + "=?", new String[] { mimeType }, null);
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Uses the same polling helper as the login tests.
		CloudLoginTest.await(done);
	}

	/** The devices the server holds for the account. */
	private List<CloudDevice> serverDevices() {
		CloudDataManager data = CloudDataManager.getInstance(app);
		// Asks the server for the account's devices through the app's own request and URL helpers.
		JSONObject answer = CloudDataManager.request("GET", CloudDataManager.url("devices", data.buildRequestParams(null)), null);
		List<CloudDevice> devices = new ArrayList<CloudDevice>();
		for (int i = 0; i < answer.optJSONArray("devices").length(); i++)
			devices.add(CloudDevice.fromJson(answer.optJSONArray("devices").optJSONObject(i), ""));
		return devices;
	}

	/** Opens the cloud home as the home header does and syncs this phone; returns the screen. */
	private CloudMainActivity syncThisPhone() throws Exception {
		// Starts the cloud home the way the app does; the started intent is taken from the shadow
		// application and used to build the screen.
		CloudAccountManager.getInstance(app).openCloudBackup();
		Intent open = shadowOf(app).getNextStartedActivity();
		controller = Robolectric.buildActivity(CloudMainActivity.class, open).setup();
		CloudMainActivity main = controller.get();
		// With nothing on the server yet, the no-device view shows first.
		await(() -> main.findViewById(R.id.ll_no_device).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.btn_sync_to_cloud).performClick();
		GridPagerView grid = main.findViewById(R.id.cloud_device_container);
		// The sync counts as done when the grid is visible with one device on its first page.
		await(() -> grid.getVisibility() == View.VISIBLE && ((ViewGroup) grid.getChildAt(0)).getChildCount() == 1);
		return main;
	}

	@Test
	public void syncUploadsThisPhonesContactsAndTheServerListsTheDevice() throws Exception {
		CloudMainActivity main = syncThisPhone();
		List<CloudDevice> devices = serverDevices();
		assertEquals(1, devices.size());
		// The device carries the two contacts inserted in setUp.
		assertEquals(2, devices.get(0).getContactCount());
		GridPagerView grid = main.findViewById(R.id.cloud_device_container);
		View item = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
		// The grid item shows the counts 2, 0 and 0 through the cloud_device_counts string.
		assertEquals(app.getString(R.string.cloud_device_counts, 2, 0, 0), ((TextView) item.findViewById(R.id.tv_device_count)).getText());
		assertTrue(CloudAccountManager.getInstance(app).getLastBackupTime() > 0);
		// The sync button returns once the sync has ended.
		await(() -> main.findViewById(R.id.btn_sync_to_cloud).getVisibility() == View.VISIBLE);
	}

	@Test
	public void contactBackupRestoresIntoAnEmptiedPhone() throws Exception {
		syncThisPhone();
		CloudDevice device = serverDevices().get(0);
		// Empties every Data row, so the restore is the only source of the rows checked below.
		resolver.delete(Data.CONTENT_URI, null, null);
		assertEquals(0, phoneData(Phone.CONTENT_ITEM_TYPE).size());

		CloudContactActivity contacts = Robolectric.buildActivity(CloudContactActivity.class,
				new Intent(app, CloudContactActivity.class).putExtra("device", device)).setup().get();
		ListView list = contacts.findViewById(R.id.lv_cloud_contact);
		await(() -> list.getAdapter().getCount() == 2);
		contacts.findViewById(R.id.tv_select_all).performClick();
		// Select all ticks both rows, and the restore label counts them as (2).
		assertEquals(app.getString(R.string.cloud_restore_data) + "(2)", ((TextView) contacts.findViewById(R.id.tv_cloud_restore)).getText());
		contacts.findViewById(R.id.tv_cloud_restore).performClick();
		Intent restore = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals(CloudDataImportActivity.class.getName(), restore.getComponent().getClassName());
		// Restore starts the importer for a result, with the contact data type.
		assertEquals(CloudDataType.CONTACT.getValue(), restore.getIntExtra("dataType", -1));

		CloudDataImportActivity importer = Robolectric.buildActivity(CloudDataImportActivity.class, restore).setup().get();
		TextView message = importer.findViewById(R.id.tv_import_msg);
		// The importer's done message carries the number restored, 2.
		await(() -> message.getText().toString().equals(app.getString(R.string.cloud_contact_import_stop, 2)));
		// The numbers and names come back in the order they were first inserted.
		assertEquals(java.util.Arrays.asList("13800000001", "13900000002"), phoneData(Phone.CONTENT_ITEM_TYPE));
		assertEquals(java.util.Arrays.asList("张三", "李四"), phoneData(StructuredName.CONTENT_ITEM_TYPE));
	}

	/** A search matching both numbers of one contact lists that contact once. */
	@Test
	public void contactSearchListsEachContactOnce() throws Exception {
		// Gives contact 1 a second number, so the server holds three numbers for two contacts.
		phoneContact(1, "张三", "13800000011");
		syncThisPhone();
		CloudContactActivity contacts = Robolectric.buildActivity(CloudContactActivity.class,
				new Intent(app, CloudContactActivity.class).putExtra("device", serverDevices().get(0))).setup().get();
		ListView list = contacts.findViewById(R.id.lv_cloud_contact);
		// Two rows: one per contact, not one per number.
		await(() -> list.getAdapter().getCount() == 2);
		((EditText) contacts.findViewById(R.id.et_data_search)).setText("1380");
		// "1380" matches both of contact 1's numbers and none of contact 2's, yet the list shows
		// one row.
		assertEquals(1, list.getAdapter().getCount());
	}

	/** While an upload goes on, its progress reports keep the device grid out of delete mode. */
	@Test
	public void deleteModeIsRefusedWhileUploading() throws Exception {
		CloudMainActivity main = syncThisPhone();
		// With the server stopped, the next sync fails and its button offers to continue.
		server.stop();
		TextView sync = main.findViewById(R.id.btn_sync_to_cloud);
		sync.performClick();
		await(() -> sync.getText().toString().equals(app.getString(R.string.cloud_continue_upload_file)));
		// Continuing starts the upload again, and the direct onDeviceUploadProgress call feeds the
		// screen a progress report.
		sync.performClick();
		main.onDeviceUploadProgress(1, 0, 3);
		((GridPagerView) main.findViewById(R.id.cloud_device_container)).setDeleteMode(true, true);
		// The grid refuses delete mode and shows the warning toast.
		assertEquals(app.getString(R.string.cloud_transport_delete_warn), ShadowToast.getTextOfLatestToast());
	}

	/** Deleting a child device leaves the page dots at the pages that remain. */
	@Test
	public void childDeviceDeleteKeepsThePageCount() throws Exception {
		syncThisPhone();
		// Request params of the synced device; its deviceId becomes the parent of the child
		// devices uploaded below.
		JSONObject params = CloudDataManager.getInstance(app).buildRequestParams(serverDevices().get(0));
		String parent = params.getString("deviceId");
		// Uploads seven children, each with its own deviceId and a small contacts file, under that
		// parent.
		for (int i = 0; i < 7; i++)
			CloudDataManager.request("POST", CloudDataManager.url("upload", params.put("deviceId", "old" + i).put("parentId", parent))
					+ "&name=contactinfo.xml", "<contacts/>".getBytes("UTF-8"));
		CloudDeviceSecondActivity second = Robolectric.buildActivity(CloudDeviceSecondActivity.class,
				new Intent(app, CloudDeviceSecondActivity.class).putExtra("device", serverDevices().get(0))).setup().get();
		PagePointView dots = second.findViewById(R.id.page_point_view);
		// Seven children fill two pages of dots.
		assertEquals(2, dots.getPageCount());
		GridPagerView grid = second.findViewById(R.id.second_device_container);
		grid.setDeleteMode(true, true);
		// Lets the grid rebuild its items in delete mode before the delete icon is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).findViewById(R.id.iv_device_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The server drops one child, leaving six, and the dots then fall to a single page.
		await(() -> serverDevices().get(0).getSubDevices().size() == 6);
		await(() -> dots.getPageCount() == 1);
	}

	@Test
	public void deletingTheDeviceRemovesItFromTheServer() throws Exception {
		CloudMainActivity main = syncThisPhone();
		GridPagerView grid = main.findViewById(R.id.cloud_device_container);
		grid.setDeleteMode(true, true);
		// Runs the rebuild so that the item shows its delete icon.
		shadowOf(Looper.getMainLooper()).idle();
		View item = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
		View delete = item.findViewById(R.id.iv_device_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		await(() -> serverDevices().isEmpty());
		// Advances the main looper clock by a second so delayed refreshes run before the empty
		// view is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> main.findViewById(R.id.ll_no_device).getVisibility() == View.VISIBLE);
	}

	/** A device in the grid opens its detail; its contact row opens the device's contacts. */
	@Test
	public void deviceOpensDetailWhoseRowsOpenTheBackups() throws Exception {
		CloudMainActivity main = syncThisPhone();
		GridPagerView grid = main.findViewById(R.id.cloud_device_container);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		// The device tap starts the detail screen for a result.
		Intent detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CloudDeviceDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		CloudDeviceDetailActivity detail = Robolectric.buildActivity(CloudDeviceDetailActivity.class, detailIntent).setup().get();
		detail.findViewById(R.id.ll_sms).performClick();
		// No SMS were synced, so the SMS row only shows a toast.
		assertEquals(app.getString(R.string.cloud_sms_not_backup), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ll_contacts).performClick();
		Intent contacts = shadowOf(detail).getNextStartedActivity();
		assertEquals(CloudContactActivity.class.getName(), contacts.getComponent().getClassName());
		// The contact screen receives the device as a serializable extra, with its contact count
		// of 2.
		assertEquals(2, ((CloudDevice) contacts.getSerializableExtra("device")).getContactCount());
		// Built from the detail's intent, it lists the two contacts.
		ListView cached = Robolectric.buildActivity(CloudContactActivity.class, contacts).setup().get().findViewById(R.id.lv_cloud_contact);
		await(() -> cached.getAdapter().getCount() == 2);

		// after a new sync the screen shows what the server holds, and a delete removes the ticked contact
		phoneContact(3, "王五", "13700000003");
		// A contact added on the phone goes up with a new sync, and the server's count reaches
		// three.
		main.findViewById(R.id.btn_sync_to_cloud).performClick();
		await(() -> serverDevices().get(0).getContactCount() == 3);
		CloudDevice device = serverDevices().get(0);
		// Built with the freshly read device, so it lists what the server now holds.
		CloudContactActivity synced = Robolectric.buildActivity(CloudContactActivity.class,
				new Intent(app, CloudContactActivity.class).putExtra("device", device)).setup().get();
		ListView list = synced.findViewById(R.id.lv_cloud_contact);
		await(() -> list.getAdapter().getCount() == 3);
		// populateItems creates the row views, so getChildAt(i) lines up with adapter position i.
		shadowOf(list).populateItems();
		for (int i = 0; i < 3; i++)
			if ("李四".equals(((com.cx.huanji.model.CacheContactItem) list.getAdapter().getItem(i)).getName()))
				list.getChildAt(i).performClick();
		// Deletes the ticked contact once the dialog is confirmed.
		synced.findViewById(R.id.tv_cloud_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		String url = CloudDataManager.url("backup/contacts", CloudDataManager.getInstance(app).buildRequestParams(device));
		// Polls the server's contact backup until the deleted name is gone; the other two names
		// must remain.
		await(() -> !com.cx.tools.net.NetworkUtil.get(url).contains("李四"));
		String held = com.cx.tools.net.NetworkUtil.get(url);
		assertTrue(held, held.contains("张三") && held.contains("王五"));
	}

	/** The e-book list shows the device's documents on the server; a checked book downloads into this phone. */
	@Test
	public void ebookListDownloadsTheCheckedBook() throws Exception {
		syncThisPhone();
		CloudDevice device = serverDevices().get(0);
		CloudDataManager data = CloudDataManager.getInstance(app);
		// Uploads one text file under the device and checks the code in the server's reply.
		assertEquals(10001, CloudDataManager.request("POST", CloudDataManager.url("upload", data.buildRequestParams(device))
				+ "&name=book.txt", "第一章".getBytes("UTF-8")).optInt("code"));
		CloudEbookActivity books = Robolectric.buildActivity(CloudEbookActivity.class,
				new Intent(app, CloudEbookActivity.class).putExtra("device", device)).setup().get();
		ListView list = books.findViewById(R.id.lv_cloud_ebook);
		await(() -> list.getAdapter().getCount() == 1);
		// the back key on the loading box stops the loading and keeps the list
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key was sent to the loading dialog, and the loaded row must still be listed.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// Ticking the book and then tapping restore downloads it.
		list.getChildAt(0).performClick();
		books.findViewById(R.id.tv_cloud_restore).performClick();
		java.io.File file = new java.io.File(com.cx.launcher.cloud.util.CloudCacheUtil.getDownloadDir(app), "book.txt");
		// Done when the file in the download dir has the UTF-8 byte length of the uploaded text.
		await(() -> file.isFile() && file.length() == "第一章".getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
	}

	/** The device chooser lists this phone; choosing it hands it back to the caller. */
	@Test
	public void deviceChooserReturnsTheChosenDevices() throws Exception {
		DeviceChooseActivity chooser = Robolectric.buildActivity(DeviceChooseActivity.class).setup().get();
		TextView sync = chooser.findViewById(R.id.tv_sync_to_cloud);
		// Sync stays disabled until a device is chosen.
		assertTrue(!sync.isEnabled());
		// Lets the device list load before select all is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		chooser.findViewById(R.id.tv_select_all).performClick();
		// One device, this phone, is counted.
		assertEquals(app.getString(R.string.cloud_start_sync) + "(1)", sync.getText().toString());
		sync.performClick();
		List<CloudDevice> chosen = (List<CloudDevice>) shadowOf(chooser).getResultIntent().getSerializableExtra("deviceList");
		// The returned deviceList must equal the client's sync devices.
		assertEquals(CloudClient.getInstance(app).getSyncDevices(), chosen);
		assertTrue(chooser.isFinishing());
	}

	/** The call log goes up with the sync; the device's call-log screen restores it into an emptied phone. */
	@Test
	public void callLogBackupRestoresIntoAnEmptiedPhone() throws Exception {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "13700000007");
		call.put(CallLog.Calls.DATE, 1700000000000L);
		call.put(CallLog.Calls.DURATION, 42);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		// One outgoing call of 42 seconds, inserted before the sync so the device counts one call.
		resolver.insert(CallLog.Calls.CONTENT_URI, call);
		syncThisPhone();
		CloudDevice device = serverDevices().get(0);
		assertEquals(1, device.getCallLogCount());
		// Empties the call log, so the restore is the only source of the row checked at the end.
		resolver.delete(CallLog.Calls.CONTENT_URI, null, null);

		CloudCalllogActivity calls = Robolectric.buildActivity(CloudCalllogActivity.class,
				new Intent(app, CloudCalllogActivity.class).putExtra("device", device)).setup().get();
		ListView list = calls.findViewById(R.id.lv_cloud_calllog);
		await(() -> list.getAdapter().getCount() == 1);
		// the search finds the entry by its contact's name and the name's pinyin, once
		ContentValues contact = new ContentValues();
		contact.put(PhoneLookup.DISPLAY_NAME, "李Lei");
		resolver.insert(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, "13700000007"), contact);
		EditText search = calls.findViewById(R.id.et_data_search);
		// The full pinyin, part of it and a number prefix must each give exactly one row.
		for (String text : new String[] { "lilei", "lei", "137" }) {
			search.setText(text);
			assertEquals(text, 1, list.getAdapter().getCount());
		}
		// Clears the search so that select all covers the whole list.
		search.setText("");
		calls.findViewById(R.id.tv_select_all).performClick();
		calls.findViewById(R.id.tv_cloud_restore).performClick();
		Intent restore = shadowOf(calls).getNextStartedActivityForResult().intent;
		// Restore starts the importer for a result, with the call-log data type.
		assertEquals(CloudDataType.CALLLOG.getValue(), restore.getIntExtra("dataType", -1));
		CloudDataImportActivity importer = Robolectric.buildActivity(CloudDataImportActivity.class, restore).setup().get();
		TextView message = importer.findViewById(R.id.tv_import_msg);
		// The done message counts one restored call.
		await(() -> message.getText().toString().equals(app.getString(R.string.cloud_callog_import_stop, 1)));
		Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE },
				null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("13700000007", c.getString(0));
		assertEquals(42, c.getInt(1));
		assertEquals(CallLog.Calls.OUTGOING_TYPE, c.getInt(2));
		// Exactly one row, with its number, its 42-second duration and its outgoing type restored.
		assertEquals(1, c.getCount());
		c.close();
	}

	/** A call-log backup that fails to parse ends the loading: the data manager is no longer syncing. */
	@Test
	public void unreadableCallLogBackupEndsTheLoading() throws Exception {
		syncThisPhone();
		CloudDevice device = serverDevices().get(0);
		CloudDataManager data = CloudDataManager.getInstance(app);
		// Uploads a calllog.xml whose calllog element is never closed, so parsing it fails.
		CloudDataManager.request("POST", CloudDataManager.url("upload", data.buildRequestParams(device)) + "&name=calllog.xml",
				"<calllogs><calllog></calllogs>".getBytes("UTF-8"));
		Robolectric.buildActivity(CloudCalllogActivity.class, new Intent(app, CloudCalllogActivity.class).putExtra("device", device)).setup();
		// The screen's load is still running right after setup.
		assertTrue(data.isRunning());
		// The load must still end even though parsing failed.
		await(() -> !data.isRunning());
	}

	/** The transfer list shows the sync's uploads; a batch delete of all of them empties the list. */
	@Test
	public void transferListBatchDeletesTheUploads() throws Exception {
		syncThisPhone();
		CloudTransportListActivity transfers = Robolectric.buildActivity(CloudTransportListActivity.class,
				new Intent(app, CloudTransportListActivity.class).putExtra("tabIndex", 0)).setup().get();
		// Runs the posted load of the transfer tasks.
		shadowOf(Looper.getMainLooper()).idle();
		ListView tasks = transfers.findViewById(R.id.lv_transport_task);
		// The three upload tasks the sync created.
		assertEquals(3, tasks.getAdapter().getCount());
		transfers.findViewById(R.id.iv_more_menu).performClick();
		// The more menu is a popup window, read back from the shadow application.
		android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_batch_operate).performClick();
		transfers.findViewById(R.id.tv_batch_select).performClick();
		// Select all counts all three tasks.
		assertEquals(String.format(app.getString(R.string.cloud_transport_selecte_count), 3),
				((TextView) transfers.findViewById(R.id.tv_select_count)).getText().toString());
		transfers.findViewById(R.id.iv_batch_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertEquals(0, tasks.getAdapter().getCount());
		// The batch delete also empties the upload manager's tasks, not only the list.
		assertTrue(com.cx.launcher.cloud.net.UploadManager.getInstance(app).getTasks().isEmpty());
	}
}
