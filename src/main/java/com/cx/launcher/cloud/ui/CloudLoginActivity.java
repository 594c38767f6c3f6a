/*
 * Lets the user sign in to the cloud with QQ or WeChat through the shared CloudAccountManager. A
 * click checks the network, then starts the chosen login; the activity listens to the manager from
 * onCreate until onDestroy. onLoginStart records the account type and disables its label. Success
 * restores the label, saves the account, notifies the manager and closes the screen, while an
 * error restores the label and shows a message. onResume resumes login for the recorded type, and
 * onActivityResult forwards results to the manager.
 */
package com.cx.launcher.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.R;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.cloud.CloudLoginListener;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.model.AccountInfo;
import com.cx.launcher.cloud.model.AccountType;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

/**
 * 云账号登录界面
 */
public class CloudLoginActivity extends CXActivity implements View.OnClickListener,
    CloudLoginListener {
  private static final String TAG = CloudLoginActivity.class.getSimpleName();
  private LinearLayout qqLoginLayout = null;
  private LinearLayout weixinLoginLayout = null;
  private TextView qqLoginText = null;
  private TextView weixinLoginText = null;
  /**
   * Set by onLoginStart and cleared by onAccountCleared and onDestroy; success and error leave it
   * set, and onResume resumes login for it while it is non-null.
   */
  private AccountType currentAccountType = null;
  private CloudAccountManager loginManager = null;

  @Override
  public void onLoginStart(AccountType accountType) {
    Logger.debug(TAG, "onLoginStart-->" + accountType);
    currentAccountType = accountType;
    if (accountType == AccountType.QQ_ACCOUNT) {
      qqLoginText.setText(getString(R.string.cloud_logining));
      qqLoginText.setEnabled(false);
    } else if (accountType == AccountType.WX_ACCOUNT) {
      weixinLoginText.setEnabled(false);
      weixinLoginText.setText(getString(R.string.cloud_logining));
    }
  }

  @Override
  public void onLoginSuccess(AccountInfo loginInfo) {
    // A null result only logs, and the screen stays open.
    if (loginInfo != null) {
      AccountType type = loginInfo.getAccountType();
      if (type == AccountType.QQ_ACCOUNT) {
        qqLoginText.setEnabled(true);
        qqLoginText.setText(getString(R.string.cloud_qq_login));
      } else if (type == AccountType.WX_ACCOUNT) {
        weixinLoginText.setEnabled(true);
        weixinLoginText.setText(getString(R.string.cloud_weixin_login));
      }
      CloudBackupManager.getInstance(this).saveAccount(loginInfo);
      loginManager.notifyLoginSuccess(this, loginInfo);
      finish();
    }
    Logger.debug(TAG, "onLoginSuccess-->" + loginInfo);
  }

  @Override
  public void onAccountCleared(AccountType accountType) {
    currentAccountType = null;
  }

  @Override
  public void onLoginError(AccountType accountType, int errorCode) {
    if (accountType == AccountType.QQ_ACCOUNT) {
      qqLoginText.setEnabled(true);
      qqLoginText.setText(getString(R.string.cloud_qq_login));
      // A QQ error of -2 shows the certificate message and returns, skipping the generic toast and
      // the log line.
      if (errorCode == -2) {
        showToast(R.string.cloud_cert_verify_failed);
        return;
      }
    } else if (accountType == AccountType.WX_ACCOUNT) {
      weixinLoginText.setEnabled(true);
      weixinLoginText.setText(getString(R.string.cloud_weixin_login));
    }
    showToast(R.string.cloud_login_error);
    Logger.debug(TAG, "Account login error:" + errorCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 11101 is the QQ login request code
    if (requestCode == 11101
        || resultCode == Activity.RESULT_OK) {
      loginManager.onActivityResult(requestCode, resultCode, data);
    }
    Logger.debug(TAG,
        "onActivityResult-->" + requestCode + "," + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    // Without a network, no login starts; the click only shows a message.
    if (!NetworkUtil.isNetworkAvailable(this)) {
      ToastUtil.show(context,
          context.getResources().getString(
              R.string.no_network));
      return;
    }
    int id = v.getId();
    if (id == R.id.ll_cloud_qq_login) {
      loginManager.loginQQ(this);
    } else if (id == R.id.ll_cloud_weixin_login) {
      loginManager.loginWeixin();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cloud_login_layout);
    qqLoginLayout = (LinearLayout) findViewById(R.id.ll_cloud_qq_login);
    qqLoginLayout.setOnClickListener(this);
    weixinLoginLayout = (LinearLayout) findViewById(R.id.ll_cloud_weixin_login);
    weixinLoginLayout.setOnClickListener(this);
    qqLoginText = (TextView) findViewById(R.id.tv_qq_text);
    weixinLoginText = (TextView) findViewById(R.id.tv_weixin_text);
    // The listener registered here is removed in onDestroy.
    loginManager = CloudAccountManager.getInstance(this);
    loginManager.addListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    currentAccountType = null;
    if (loginManager != null) {
      loginManager.removeListener(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.debug(TAG, "onResume()-->");
    // Lets a login that left the app to another screen continue after returning.
    if (currentAccountType != null) {
      loginManager.resumeLogin(currentAccountType);
    }
  }

}
