/*
 * Login screen for the app's account, used either to add an account or to confirm the credentials
 * of an existing one. onCreate reads the intent: a missing "username" extra means a new account is
 * requested, and "confirmCredentials" selects the confirm path. When authentication completes,
 * onAuthenticationResult hides the progress dialog and takes one of three paths. finishLogin
 * stores the account and returns its name and type, finishConfirmCredentials stores the password
 * and returns a boolean, and a failure shows an error message instead. onCreateDialog builds the
 * progress dialog, and dismissProgress later closes it through the reference kept then.
 */
package com.cx.huanji.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.module.photo.MyApplication;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tools.log.Logger;

public class CXLoginActivity extends AccountAuthenticatorActivity {
    private TextView messageView;

    private EditText usernameEdit;

    private EditText passwordEdit;

    private String username;

    private String password;

    AuthenticationTask authTask = null;

    private ProgressDialog progressDialog = null;

    private Boolean confirmCredentials = false;

    private final Handler handler = new Handler();

    private AccountManager accountManager;

    protected boolean requestNewAccount = false;

    /**
     * This value is read through the application context when the activity object is constructed,
     * so MyApplication.appContext must already be set before this activity is created.
     */
    private String accountType = MyApplication.appContext.getString(StringRes.cx_account_type);

    /**
     * Returns the status message shown above the login form.
     */
    private CharSequence getStatusMessage() {
        getString(StringRes.app_name);
        // With no username the sign-in prompt is returned, and with a username but no password a
        // different note. Otherwise the result is null, which leaves the message view with no
        // text.
        if (TextUtils.isEmpty(username))
            return "Sign in to your CX account.";
        if (TextUtils.isEmpty(password)) {
            return "We have an account but no password.";
        }
        return null;
    }

    /**
     * Stores the password, returns the confirm-credentials result to the
     * caller and closes the activity.
     * 
     */
    private void finishConfirmCredentials(boolean result) {
        Logger.info("info", "AuthenticatorActivity finishConfirmCredentials()");
        final Account account = new Account(username, accountType);
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Adds the account (or updates its password), returns the account name
     * and type to the caller and closes the activity.
     * 
     */
    private void finishLogin(String authToken) {
        Logger.info("info", "AuthenticatorActivity finishLogin()");
        final Account account = new Account(username, accountType);
        // requestNewAccount was set in onCreate when the intent carried no username. Only then is
        // the account added with contacts sync enabled; otherwise only its password is replaced.
        if (requestNewAccount) {
            this.accountManager.addAccountExplicitly(account, password, null);
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
        } else {
            accountManager.setPassword(account, password);
        }
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when the authentication process completes.
     * 
     * @param authToken the token returned by authentication; empty or null on failure.
     */
    public void onAuthenticationResult(String authToken) {
       
        // A null or empty token counts as failure; for example "" gives false and "abc" gives
        // true.
        boolean result = (authToken != null && authToken.length() > 0);
        Logger.info("info", "AuthenticatorActivity onAuthenticationResult(" +result+ ")");

        // Our task is complete, so clear it out
        authTask = null;

        // Hide the progress dialog
        dismissProgress();

        if (result) {
            // On success, the confirmCredentials flag from the intent chooses the path: add or
            // update the account, or only report true to the caller.
            if (!confirmCredentials) {
                finishLogin(authToken);
            } else {
                finishConfirmCredentials(result);
            }
        } else {
            Logger.warn("AuthenticatorActivity", "onAuthenticationResult: failed to authenticate");
            // On failure the activity stays open, and the hint depends on whether the caller
            // supplied the username.
            if (requestNewAccount) {
                messageView.setText("Please enter a valid username/password.");
            } else {
                messageView.setText("Please enter a valid password.");
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        Logger.info("info", "AuthenticatorActivity --> onCreate(" +icicle+ ")");
        super.onCreate(icicle);

        accountManager = AccountManager.get(this);
        final Intent intent = getIntent();
        username = intent.getStringExtra("username");
        // A caller that supplies a username is working with an existing account. Without one, this
        // is a new-account request, which also changes the failure message.
        requestNewAccount = (username == null);
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
        Logger.info("info", "AuthenticatorActivity    request new: " +requestNewAccount);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(LayoutRes.activity_login);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                android.R.drawable.ic_dialog_alert);
        messageView = (TextView)this.findViewById(IdRes.message);
        usernameEdit = (EditText)this.findViewById(IdRes.username_edit);
        passwordEdit = (EditText)this.findViewById(IdRes.password_edit);
        // The name field is prefilled only for a known account, so a new-account request starts
        // with an empty field.
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
        }
        messageView.setText(getStatusMessage());
    }

    /**
     * {@link ProgressDialog} that is shown while the application authenticates
     * with the server.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Authenticating…");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // The dialog reference is kept so dismissProgress can close it. Until this method has run,
        // progressDialog is null and dismissProgress does nothing.
        dialog.setOnCancelListener(new CancelListener(this));
        progressDialog = dialog;
        return dialog;
    }

}
