/*
 * Checks the scan screen with its hotspot up. The screen must show the network name and a QR code
 * whose decoded text is an address. That address must appear in the top text and must serve bytes
 * equal to the installed APK. Once the activity is destroyed, the manager must hold no download
 * address. ZXing reads the address back out of the bitmap's pixels.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The manager is a singleton: one made in an earlier test holds that test's Application. */
	@Before
	public void freshManager() {
		// Clearing the static field makes getInstance build a manager bound to this test's
		// Application.
		ReflectionHelpers.setStaticField(com.cx.module.huanji.HuanjiDataManager.class, "instance", null);
	}

	/** With the hotspot up the screen shows its name and a QR code of an address that serves this app's APK. */
	@Test
	public void hotspotUpShowsNetworkAndQrCodeOfTheApkAddress() throws Exception {
		// Robolectric's installed package is the app's resource package.
		File apk = new File(app.getApplicationInfo().sourceDir);
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
		ScanActivity activity = controller.get();
		TextView bottom = (TextView) activity.findViewById(R.id.pop_scan2_problem2_1_content1_tv);
		// Runs posted work so the bottom text holds the network name before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bottom.getText().toString(), bottom.getText().toString().contains("huanji_"));

		Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.scan_code_iv)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Reads the ARGB pixels row by row with a stride equal to the width, the layout
		// RGBLuminanceSource takes.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		String top = ((TextView) activity.findViewById(R.id.pop_scan2_problem2_2_content2_tv)).getText().toString();
		assertTrue(top, top.contains(address));
		// Fetches the decoded address over real HTTP; the body must match the APK file byte for
		// byte.
		try (InputStream in = new URL(address).openStream()) {
			assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
		}

		// Tearing the screen down must leave the manager with no download address.
		controller.pause().stop().destroy();
		assertEquals(null, com.cx.module.huanji.HuanjiDataManager.getInstance(app).getDownloadAddress());
	}
}
