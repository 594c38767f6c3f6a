/*
 * Checks that launching the authenticator activity twice leaves exactly one account of the app's
 * account type, named with the app's account name. Each launch must report RESULT_OK at once. It
 * must also be finishing, but only after the main looper has been advanced three seconds.
 */
package com.cx.huanji.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.cx.huanji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CXAuthenticatorActivityTest {
	@Test
	public void addsTheAppsAccountOnce() {
		String type = RuntimeEnvironment.getApplication().getString(R.string.cx_account_type);
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// Two launches in a row show that the second launch does not add a second account.
		for (int i = 0; i < 2; i++) {
			CXAuthenticatorActivity activity = Robolectric.setupActivity(CXAuthenticatorActivity.class);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertTrue(activity.isFinishing());
		}
		assertEquals(1, accounts.getAccountsByType(type).length);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cx_account_name), accounts.getAccountsByType(type)[0].name);
	}
}
