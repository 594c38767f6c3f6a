/*
 * Feeds the shadow WifiManager a list of scan results and opens the screen that lists nearby
 * networks. The tests check which networks it shows and how tapping one adds a network
 * configuration. A secured network goes through a password dialog. An open one is added straight
 * away when the activity holds no wifiInfo. Each test first clears HuanjiDataManager's static
 * instance field.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IosDataTransitActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The manager is a singleton: one made in an earlier test holds that test's Application. */
	@Before
	public void freshManager() {
		// Sets the private static field by reflection. The name "instance" must match the class's
		// field, or ReflectionHelpers throws.
		ReflectionHelpers.setStaticField(com.cx.module.huanji.HuanjiDataManager.class, "instance", null);
	}

	/**
	 * Builds a scan result whose BSSID ends in the SSID's length, so Cafe gives 02:00:00:00:00:04.
	 */
	private static ScanResult ap(String ssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = "02:00:00:00:00:0" + ssid.length();
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}

	/** The networks this phone sees, once each and without EAP ones; a secured one connects with the typed password. */
	@Test
	public void listsScanResultsAndConnectsWithPassword() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Five results: two Cafe copies, two EAP networks and one PSK network. Dropping the EAP
		// ones and the second Cafe leaves two rows, Cafe and then iPhone.
		shadowOf(wifi).setScanResults(Arrays.asList(ap("Cafe", "[ESS]", -80), ap("Office", "[WPA2-EAP-CCMP]", -50),
				ap("Lab", "[WPA2-EAP-CCMP]", -55), ap("iPhone", "[WPA2-PSK-CCMP][ESS]", -40), ap("Cafe", "[ESS]", -60)));
		IosDataTransitActivity activity = Robolectric.setupActivity(IosDataTransitActivity.class);
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.lv_iosdatatransit);
		assertEquals(2, list.getAdapter().getCount());
		// Laying the list out makes the row views, so getChildAt can read their SSIDs.
		list.layout(0, 0, 480, 800);
		assertEquals("Cafe", ((TextView) list.getChildAt(0).findViewById(R.id.tv_wifi_ssid)).getText().toString());
		assertEquals("iPhone", ((TextView) list.getChildAt(1).findViewById(R.id.tv_wifi_ssid)).getText().toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The capabilities [WPA2-PSK-CCMP][ESS] are described as WPA/WPA2 PSK.
		assertEquals("WPA/WPA2 PSK",
				((TextView) dialog.findViewById(R.id.tv_wifidialog_Securitydescribe)).getText().toString());
		((EditText) dialog.findViewById(R.id.ed_wifidialog_inputpwd)).setText("secret12");
		dialog.findViewById(R.id.btn_wifidialog_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Android keeps SSID and preSharedKey in double quotes, so the added network reads
		// "iPhone" with the key "secret12". The dialog has closed after confirming.
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"iPhone\"", added.SSID);
		assertEquals("\"secret12\"", added.preSharedKey);
		assertTrue(!dialog.isShowing());
	}

	/** An open network tapped while no connection info is held is joined. */
	@Test
	public void openNetworkWithoutConnectionInfoIsJoined() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(ap("Cafe", "[ESS]", -60)));
		IosDataTransitActivity activity = Robolectric.setupActivity(IosDataTransitActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the field sets up the case with no connection info before the tap.
		activity.wifiInfo = null;
		ListView list = (ListView) activity.findViewById(R.id.lv_iosdatatransit);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("\"Cafe\"", wifi.getConfiguredNetworks().get(0).SSID);
	}
}
