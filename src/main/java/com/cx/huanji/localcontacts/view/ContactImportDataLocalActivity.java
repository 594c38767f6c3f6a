/*
 * Drives a contact import run by ImportTask and shows its progress. Callers fill the static
 * contactList through addContacts before starting the activity. onCreate then builds the views,
 * starts the task and binds the buttons. Progress, error and finish arrive through the
 * ImportCallback methods, which update the breathing progress view, the status icon and the count
 * text. The importing flag blocks back presses until the error or finish callback clears it.
 * onDestroy cancels an unfinished task and empties the static list. onResume records the SMS
 * default-app state in TidyConfig and opens the tidy screen when needTidy is set.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.model.CloudDataType;
import com.cx.huanji.AnimRes;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.data.tidy.TidyConfig;
import com.cx.huanji.data.tidy.ui.TidyShowActivity;
import com.cx.huanji.data.tidy.view.BreathView;
import com.cx.huanji.tel.ImportCallback;
import com.cx.huanji.ui.widget.SmsSettingDialog;
import com.cx.huanji.util.StringUtils;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;

import java.util.ArrayList;

public class ContactImportDataLocalActivity extends CXActivity
  implements ImportCallback
{
  /**
   * Shared across instances, and its size is logged when the import starts. onDestroy clears it,
   * so contacts must be added again before each launch.
   */
  static ArrayList contactList = new ArrayList();

  TextView itemNameView, itemDescView;
  ImageView statusView;
  View bgView;
  LinearLayout buttonLayout;
  Button finishButton, toTidyButton;
  TextView titleView;
  ImageView backView;
  View headView;
  RelativeLayout backLayout;
  private BreathView breathView;
  SmsSettingDialog loadingDialog;
  /**
   * Last totals reported by onImportProgress; both stay 0 until the first progress callback.
   */
  private int totalCount = 0;
  private int importedCount = 0;
  /**
   * True from startImport until onImportError or onImportFinish; while it is true, back is refused
   * with a toast.
   */
  boolean importing = false;
  boolean needTidy = false;
  private AsyncTask importTask;
  private boolean hasPermission = false;

  /**
   * Appends, so repeated calls before launch accumulate contacts, duplicates included.
   */
  public static void addContacts(ArrayList contacts)
  {
    contactList.addAll(contacts);
  }

  private void initViews()
  {
    // Stops the screen from sleeping during the import.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(LayoutRes.activity_contactimportdatalocal);
    this.headView = findViewById(IdRes.mheadview);
    this.loadingDialog = new SmsSettingDialog(this, getString(StringRes.tv_setsmsdescribe));
    this.breathView = ((BreathView)findViewById(IdRes.breathView1));
    this.statusView = ((ImageView)findViewById(IdRes.iv_status));
    this.itemNameView = ((TextView)findViewById(IdRes.tv_item_name));
    this.itemNameView.setText(buildTitle());
    this.itemDescView = ((TextView)findViewById(IdRes.tv_item_desc));
    this.bgView = findViewById(IdRes.backlayout);
    this.bgView.setBackgroundResource(ColorRes.white);
    this.breathView.setScore(100);
    // The view starts at progress 0; onImportProgress later feeds it percentages from 0 to 100.
    this.breathView.setProgress(0);

    this.buttonLayout = ((LinearLayout)findViewById(IdRes.ll_btn));
    this.backView = ((ImageView)findViewById(IdRes.iv_back));
    this.finishButton = ((Button)findViewById(IdRes.btn_finish));
    this.toTidyButton = ((Button)findViewById(IdRes.btn_totidy));

    this.titleView = ((TextView)findViewById(IdRes.tv_title));
    String importTitle = getString(StringRes.transport_type_import);
    String supTitle = getString(StringRes.transport_type_contact);
    String tolocalTitle = getString(StringRes.transport_type_tolocal);
    titleView.setText(importTitle + supTitle + tolocalTitle);

    this.backLayout = ((RelativeLayout)findViewById(IdRes.backlayout));
    this.backLayout.setBackgroundResource(DrawableRes.shape_item_iossend);
  }

  private String buildTitle() {
    String contactTitle = getString(StringRes.transport_type_contact);
    return getString(StringRes.intoing, new Object[] { contactTitle + getString(StringRes.transport_type_tolocal) });
  }

  /**
   * importing is set before the task starts, so back is refused from the first moment. The task
   * runs on AsyncTask's executor while the status icon shows the start state and spins.
   */
  private void startImport() {
    this.importing = true;
    Logger.debug(this.pageName, "initData mContactList.size=" + contactList.size());
    this.statusView.setImageResource(getStatusIcon(1));
    this.importTask = new ImportTask(this).execute(new Void[0]);
    this.breathView.startBreathing();
    this.statusView.startAnimation(AnimationUtils.loadAnimation(this.context, AnimRes.fm_quan_rotate));
  }

  /**
   * A negative totalCount is returned as plain text, e.g. "-1". Otherwise the result is HTML with
   * the imported count and the total in separate colours, e.g. 3 of 10 gives a coloured 3, a slash
   * and a coloured 10, which onImportProgress renders with Html.fromHtml.
   */
  private String buildProgressText()
  {
    String countContent = "";
    if (this.totalCount < 0)
      return countContent + this.totalCount;
    return "<font color=\"#C8AF00\">" + this.importedCount + "</font>" + "/" + "<font color=\"#28C700\">" + this.totalCount + "</font>";
  }

  private void bindListeners() {
    this.finishButton.setOnClickListener(new FinishClickListener(this));
    // The tidy listener receives the contact, SMS and call-log type values.
    ArrayList tidyTypeSet = new ArrayList();
    tidyTypeSet.add(Integer.valueOf(CloudDataType.CONTACT.getValue()));
    tidyTypeSet.add(Integer.valueOf(CloudDataType.SMSDATA.getValue()));
    tidyTypeSet.add(Integer.valueOf(CloudDataType.CALLLOG.getValue()));
    this.toTidyButton.setOnClickListener(new ToTidyClickListener(this, tidyTypeSet));
    this.backView.setOnClickListener(new ImportBackClickListener(this));
  }

  @Override
  public void onImportProgress(int dataType, int totalCount, int importedCount) {
    this.totalCount = totalCount;
    this.importedCount = importedCount;
    // Integer percentage, e.g. 37 of 50 gives 3700 / 50 = 74. totalCount must be nonzero here,
    // since integer division by zero throws.
    int percent = this.importedCount * 100 / this.totalCount;
    this.breathView.updateProgress(percent);
    this.itemDescView.setText(Html.fromHtml(buildProgressText()));
    this.statusView.setImageResource(getStatusIcon(2));
  }

  @Override
  public void onImportError(int dataType, int errorCode, String errorMessage) {
    this.statusView.setImageResource(getStatusIcon(5));
    this.itemNameView.setText(getString(StringRes.transport_type_importerro));
    // Shows the finish and tidy buttons.
    this.buttonLayout.setVisibility(View.VISIBLE);
    this.breathView.stopBreathing();
    this.statusView.clearAnimation();
    this.importing = false;
  }

  @Override
  public void onImportFinish(int dataType) {
    // The success icon needs a nonzero total that was fully imported. 10 of 10 shows it, while 8
    // of 10, or no progress at all (0 of 0), shows the warning icon.
    if ((this.totalCount != 0) && (this.importedCount == this.totalCount)) {
      this.statusView.setImageResource(getStatusIcon(3));
    } else {
      this.statusView.setImageResource(getStatusIcon(4));
    }
    this.itemNameView.setText(getString(StringRes.transport_type_importfinish));
    this.buttonLayout.setVisibility(View.VISIBLE);
    this.breathView.stopBreathing();
    this.statusView.clearAnimation();
    this.importing = false;
  }

  /**
   * Maps a state code to a drawable: 1 start, 2 running, 3 success, 4 warning, 5 error. Any other
   * code falls back to the start drawable.
   */
  public synchronized int getStatusIcon(int state) {
    int statusDrawable = DrawableRes.into_start;
    switch (state)
    {
    case 1:
      statusDrawable = DrawableRes.into_start;
      break;
    case 2:
      statusDrawable = DrawableRes.into_runing;
      break;
    case 3:
      statusDrawable = DrawableRes.tidy_item_ok;
      break;
    case 4:
      statusDrawable = DrawableRes.tidy_item_warnning;
      break;
    case 5:
      statusDrawable = DrawableRes.into_error;
    }

    return statusDrawable;
  }

  @Override
  public void onBackPressed()
  {
    if (this.importing)
      ToastUtil.show(this.context, StringRes.importnofinish);
    else
      super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    initViews();
    // initViews must come first, since startImport uses the status and breathing views it binds.
    startImport();
    bindListeners();
  }

  @Override
  protected void onDestroy()
  {
    // A running task is cancelled with interruption. The static list is cleared in every case, so
    // no contacts carry over to the next launch.
    if ((this.importTask != null) && (this.importTask.getStatus() != AsyncTask.Status.FINISHED)) {
      this.importTask.cancel(true);
    }
    contactList.clear();
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    ArrayList<Integer> tidyTypeSet = new ArrayList<Integer>();
    tidyTypeSet.add(Integer.valueOf(CloudDataType.CONTACT.getValue()));
    tidyTypeSet.add(Integer.valueOf(CloudDataType.SMSDATA.getValue()));
    tidyTypeSet.add(Integer.valueOf(CloudDataType.CALLLOG.getValue()));

    this.hasPermission = StringUtils.isDefaultSmsApp(this, getPackageName());
    // From API 19, only the default SMS app can write SMS. So smsDefault is false when this app is
    // not the default there, and true on older versions or when it is.
    if ((Build.VERSION.SDK_INT >= 19) && (!this.hasPermission)) {
      TidyConfig.smsDefault = false;
    } else {
      TidyConfig.smsDefault = true;
      if (this.loadingDialog != null) {
        this.loadingDialog.refresh();
      }
    }

    if (this.needTidy) {
      // The flag is cleared before launching, so the tidy screen opens once per request and not on
      // every later resume.
      this.needTidy = false;
      Intent it = new Intent(this, TidyShowActivity.class);
      it.putExtra("tidyType", 17);
      it.putIntegerArrayListExtra("tidyTypeSet", tidyTypeSet);
      it.putExtra("title", getString(StringRes.telbook_tidy));
      startActivity(it);
    }
    if (this.loadingDialog != null)
      this.loadingDialog.refresh();
  }
}
