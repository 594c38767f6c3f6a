/*
 * Runs an import of call logs, contacts or SMS in a centered dialog-style window. The dataType
 * extra chooses the texts and the CloudClient import method, and the items themselves come from
 * the shared client's getImportData. ImportCallback progress, error and finish calls update the
 * message, the spinning icon and the button. The button acts as a stop button until an error or
 * finish sets its label to the confirm string, after which it closes the screen with RESULT_OK.
 * Back cancels a running import or else closes the screen, and touches outside the window do not
 * dismiss it.
 */
package com.cx.launcher.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.config.ImageConfig;
import com.cx.base.model.CloudDataType;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DimenRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.tel.ImportCallback;
import com.cx.launcher.cloud.CloudClient;
import com.cx.tools.log.Logger;

import java.util.ArrayList;

/**
 * Activity of data import process.
 */
@SuppressLint("NewApi") public class CloudDataImportActivity extends CXActivity implements View.OnClickListener,
    ImportCallback {
    
    private TextView titleView = null;
    TextView messageView = null;
    Button confirmButton = null;
    ImageView statusIcon = null;
    
    /**
     * Chosen per data type in startImport: importingText is formatted with a "done/total" string,
     * and stopText with the imported count.
     */
    private String titleText;
    private String importingText;
    String stopText;
    private String failedText;
    
    /**
     * Set by onImportProgress; onImportFinish shows the finished state only when the two are
     * equal, and onImportError shows failure only while importedCount is zero.
     */
    private int totalCount;
    int importedCount;
    private int dataType;
    private CloudClient importer;
    
    /**
     * Disables the button so it cannot be pressed again during the 1.2 second delay before
     * DismissPromptRunnable runs.
     */
    private void showCancelPrompt() {
        messageView.setText(getString(StringRes.cloud_import_cancel));
        confirmButton.setEnabled(false);
        messageView.postDelayed(new DismissPromptRunnable(this), 1200L);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.cloud_data_import_layout);
        // This is the shared client into which CloudContactActivity puts the selection before
        // starting this screen.
        importer = CloudClient.getInstance(this);
        titleView = (TextView) findViewById(IdRes.tv_import_title);
        messageView = (TextView) findViewById(IdRes.tv_import_msg);
        confirmButton = (Button) findViewById(IdRes.btn_import_confirm);
        confirmButton.setOnClickListener(this);
        statusIcon = (ImageView) findViewById(IdRes.iv_import_status);
        // The rotating icon marks work in progress until an error or finish clears the animation.
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.fm_quan_rotate);
        statusIcon.startAnimation(animation);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus three large paddings, e.g. a 1080 px screen with 32 px
        // padding gives 984.
        params.width = ImageConfig.screenWidth-getResources().getDimensionPixelSize(DimenRes.default_padding_large)*3;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        startImport(getIntent());
        // On API 11 and above the platform flag blocks closing on an outside touch; older versions
        // are handled in onTouchEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
    }
    
    private void startImport(Intent intent) {
        // The extra defaults to 0 when absent; the chosen branch also picks which CloudClient
        // import method receives the data.
        dataType = intent.getIntExtra("dataType", 0);
        Logger.info("CloudDataImportActivity", "Start import data type:" + dataType);
        if (dataType == CloudDataType.CALLLOG.getValue()) {
            ArrayList clogs = importer.getImportData();
            titleText = getString(StringRes.cloud_callog_import_title);
            importingText = getString(StringRes.cloud_callog_importing);
            stopText = getString(StringRes.cloud_callog_import_stop);
            failedText = getString(StringRes.cloud_callog_import_failed);
            importer.importCallLogs(clogs, this);
        } else if (dataType == CloudDataType.CONTACT.getValue()) {
            ArrayList contacts = importer.getImportData();
            Logger.info("CloudDataImportActivity", "Start import data size:" + contacts.size());
            titleText = getString(StringRes.cloud_contact_import_title);
            importingText = getString(StringRes.cloud_contact_importing);
            stopText = getString(StringRes.cloud_contact_import_stop);
            failedText = getString(StringRes.cloud_contact_import_failed);
            importer.importContacts(contacts, this);
        } else if (dataType == CloudDataType.SMSDATA.getValue()) {
            ArrayList sms = importer.getImportData();
            titleText = getString(StringRes.cloud_sms_import_title);
            importingText = getString(StringRes.cloud_sms_importing);
            stopText = getString(StringRes.cloud_sms_import_stop);
            failedText = getString(StringRes.cloud_sms_import_failed);
            importer.importSms(sms, this);
        }
        titleView.setText(titleText);
        // The message shows 0/0 until the first progress callback arrives.
        messageView.setText(String.format(importingText, "0/0"));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = true;
        // Back cancels while importing and keeps the screen open; once idle it closes with
        // RESULT_OK, like the confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (importer.isImporting()) {
                importer.cancelImport();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Below API 11 an ACTION_DOWN outside the window is consumed, so the dialog stays open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View decorView = activity.getWindow().getDecorView();
        int scaledWindowTouchSlop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        // A touch counts as outside only beyond the decor view bounds plus the window touch slop,
        // e.g. with a slop of 16, y = -20 is outside but y = -10 is not.
        return x < -scaledWindowTouchSlop || y < -scaledWindowTouchSlop || x > decorView.getWidth() + scaledWindowTouchSlop
            || y > decorView.getHeight() + scaledWindowTouchSlop;
    }
    
    @Override
    public void onImportProgress(int taskId, int total, int done) {
        // importedCount takes done and totalCount takes total; the message shows
        // "done/total", e.g. "3/10".
        importedCount = done;
        this.totalCount = total;
        messageView.setText(String.format(importingText, done + "/" + total));
    }
    
    @Override
    public void onImportError(int taskId, int errorCode, String errorMesage) {
        // A failure after some items were imported leaves the progress text and stop button
        // unchanged.
        if (importedCount == 0) {
            messageView.setText(failedText);
            confirmButton.setEnabled(true);
            statusIcon.clearAnimation();
            statusIcon.setBackgroundResource(DrawableRes.cloud_data_item_finished);
            confirmButton.setText(getString(StringRes.confirm));
        }
        Logger.info("CloudDataImportActivity", "handleError==>" + taskId + "," + errorMesage);
    }
    
    @Override
    public void onImportFinish(int taskId) {
        // If fewer items were imported than the total, e.g. 3 of 10, finish changes nothing here.
        if (importedCount == totalCount) {
            confirmButton.setText(getString(StringRes.confirm));
            messageView.setText(String.format(stopText, importedCount));
            statusIcon.clearAnimation();
            statusIcon.setBackgroundResource(DrawableRes.cloud_data_item_finished);
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.btn_import_confirm) {
            Button button = (Button) view;
            String buttonText = button.getText().toString();
            // The button state is read from its label: once it shows the confirm string, a click
            // closes with RESULT_OK, which makes CloudContactActivity clear its selection;
            // otherwise a click cancels the import.
            if (buttonText.equals(getString(StringRes.confirm))) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                importer.cancelImport();
                showCancelPrompt();
            }
        }
    }
}
