/*
 * Hosts four pages in a pager switched by a radio group: contacts, backup, sync and records, in
 * that index order. onCreate reads the start page, local type and device from the intent, then
 * builds the fragments and looks up views in initFragments. If PinyinHelper is not ready, it posts
 * message 0 to the handler and loads data on LoadDataThread; otherwise it posts message 1.
 * initPager selects the start page, and bindPagerListeners links radio checks with page changes.
 * The pager, radio group, type values and device are static, so the static helpers can reach them,
 * and they hold whatever the latest instance set.
 */
package com.cx.huanji.localcontacts.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cx.base.CXFragmentActivity;
import com.cx.base.model.DeviceInfo;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.localcontacts.adapter.ContactsPagerAdapter;
import com.cx.huanji.localcontacts.fragment.BackupFragment;
import com.cx.huanji.localcontacts.fragment.ContactFragment;
import com.cx.huanji.localcontacts.fragment.RecordFragment;
import com.cx.huanji.localcontacts.fragment.SyncFragment;
import com.cx.huanji.tel.PinyinHelper;
import com.cx.module.launcher.model.Device;

import java.util.ArrayList;
import java.util.List;

public class ContactsFristActivity extends CXFragmentActivity
  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
  private static final String TAG = ContactsFristActivity.class.getSimpleName();

  /**
   * Null until initFragments runs; the static show, hide and get helpers fail before then.
   */
  static ControlScrollViewPager viewPager;
  static RadioGroup radioGroup;
  RadioButton contactButton;
  RadioButton backupButton;
  RadioButton syncButton;
  RadioButton recordButton;
  /**
   * Replaced by Message.obtain() in onCreate before each send.
   */
  Message message = new Message();

  Handler handler = new ContactsHandler(this);

  private ContactsPagerAdapter pagerAdapter;
  public static int currentType;
  public static int localType;
  public static int defaultLocalType;
  private ContactFragment contactFragment = null;
  private BackupFragment backupFragment = null;
  private SyncFragment syncFragment = null;
  RecordFragment recordFragment = null;
  private List fragments;
  public static DeviceInfo device;
  com.cx.base.widgets.LoadingDialog progressDialog;

  public static void hideRadioGroup() {
    radioGroup.setVisibility(View.GONE);
  }

  public static ControlScrollViewPager getViewPager() {
    return viewPager;
  }

  public static void showRadioGroup() {
    radioGroup.setVisibility(View.VISIBLE);
  }

  private void readDeviceFromIntent() {
    Device d = (Device)getIntent().getSerializableExtra("device");
    // A missing extra leaves device unchanged, which is null if an earlier instance has been
    // destroyed.
    if (d != null) device = d.deviceInfo;
  }

  final void bindPagerListeners()
  {
    radioGroup.setOnCheckedChangeListener(this);
    viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));
  }

  /**
   * Fragments are created once per instance and reused across calls, but the list is rebuilt each
   * time. Its order fixes pages 0 to 3, which match buttons btn1 to btn4.
   */
  public void initFragments() {
    if (this.contactFragment == null) {
      this.contactFragment = new ContactFragment();
    }
    if (this.backupFragment == null) {
      this.backupFragment = new BackupFragment();
    }
    if (this.syncFragment == null) {
      this.syncFragment = new SyncFragment();
    }
    if (this.recordFragment == null) {
      this.recordFragment = new RecordFragment();
    }
    this.fragments = new ArrayList();
    this.fragments.add(this.contactFragment);
    this.fragments.add(this.backupFragment);
    this.fragments.add(this.syncFragment);
    this.fragments.add(this.recordFragment);

    viewPager = (ControlScrollViewPager)findViewById(IdRes.pager);
    radioGroup = (RadioGroup)findViewById(IdRes.radio);
    this.contactButton = ((RadioButton)findViewById(IdRes.btn1));
    this.backupButton = ((RadioButton)findViewById(IdRes.btn2));
    this.syncButton = ((RadioButton)findViewById(IdRes.btn3));
    this.recordButton = ((RadioButton)findViewById(IdRes.btn4));
  }

  public void initPager() {
    this.pagerAdapter = new ContactsPagerAdapter(getSupportFragmentManager(), this.fragments);

    viewPager.setScrollable(true);
    viewPager.setAdapter(this.pagerAdapter);

    // currentType 1, 2 and 3 open pages 0, 1 and 2; any other value opens the records page 3.
    if (currentType == 1) {
      this.contactButton.setChecked(true);
      viewPager.setCurrentItem(0);
    } else if (currentType == 2) {
      this.backupButton.setChecked(true);
      viewPager.setCurrentItem(1);
    } else if (currentType == 3) {
      this.syncButton.setChecked(true);
      viewPager.setCurrentItem(2);
    } else {
      this.recordButton.setChecked(true);
      viewPager.setCurrentItem(3);
    }
    // The records button also gets a click listener, so tapping it runs onClick even when it is
    // already checked.
    this.recordButton.setOnClickListener(this);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // Jumps without smooth scrolling; unknown ids are ignored.
    if (checkedId == IdRes.btn1)
      viewPager.setCurrentItem(0, false);
    else if (checkedId == IdRes.btn2)
      viewPager.setCurrentItem(1, false);
    else if (checkedId == IdRes.btn3)
      viewPager.setCurrentItem(2, false);
    else if (checkedId == IdRes.btn4)
      viewPager.setCurrentItem(3, false);
  }

  @Override
  public void onClick(View v)
  {
    // Tapping the records tab hides the radio group, then has the record fragment handle the tap
    // and refresh its list.
    if (v.getId() == IdRes.btn4) {
      hideRadioGroup();
      this.recordFragment.onTabClick();
      this.recordFragment.refreshList();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Window features must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.contacts_main);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    // When extras are absent, the defaults are type 1 (contacts page) and local type 2.
    // defaultLocalType keeps a copy of the launch value.
    currentType = getIntent().getIntExtra("type", 1);
    localType = getIntent().getIntExtra("localtype", 2);
    defaultLocalType = localType;
    readDeviceFromIntent();
    initFragments();

    if (!PinyinHelper.getInstance().isReady()) {
      this.message = Message.obtain();
      this.message.what = 0;
      this.handler.sendMessage(this.message);
      LoadDataThread loadDataThread = new LoadDataThread(this);
      loadDataThread.start();
    } else {
      this.message = Message.obtain();
      this.message.what = 1;
      this.handler.sendMessage(this.message);
    }
  }

  @Override
  protected void onDestroy() {
    // Clears the static device so it does not outlive the activity, and dismisses any open
    // progress dialog.
    device = null;
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    super.onDestroy();
  }
}
