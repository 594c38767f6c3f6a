/*
 * Account-adding screen that creates or refreshes the app's account without asking the user for
 * anything. onCreate sets up the account manager and helper, then calls finishLogin at once. If no
 * account of this type exists, finishLogin adds one with a fixed name and turns on contacts sync;
 * otherwise it resets the stored password. It then returns the account name and type as the
 * authenticator result and lets FinishHandler close the screen three seconds later.
 */
package com.cx.huanji.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;

import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tools.log.Logger;

public class CXAuthenticatorActivity extends AccountAuthenticatorActivity {

    private AccountManager accountManager;

    private Handler finishHandler = new FinishHandler(this);

    private AccountHelper accountHelper;

    private void finishLogin(String authToken) {
        Logger.debug("CxAuthenticatorActivity", "CxAuthenticatorActivity --> finishLogin()");

        Account account = new Account(getString(StringRes.cx_account_name),
                getString(StringRes.cx_account_type));

        // Existence is checked by account type only, so when any account of this type is reported,
        // no new one is added here and only the password is set.
        if (!accountHelper.accountExists(getString(StringRes.cx_account_type))) {
            this.accountManager.addAccountExplicitly(account, "huanji", null);
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
        } else {
            accountManager.setPassword(account, "huanji");
        }

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, getString(StringRes.cx_account_name));
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getString(StringRes.cx_account_type));
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finishHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutRes.activity_add_account_direct);

        this.accountManager = AccountManager.get(this);
        accountHelper = AccountHelper.getInstance(this);
        finishLogin("");
    }

}
