/*
 * Describes one of three features, chosen by the "gotoDetails" extra (0, 1 or 2), and offers three
 * contact rows plus a link to the feedback form. Tapping a row copies a handle to the clipboard,
 * then asks ContactShortcutHelper, by item code, whether to open the matching app directly or show
 * a dialog. The dialog either offers to install the app, using a local APK when one is found, or
 * tells the user the handle was copied. The helper must be initialised before initViews binds the
 * rows, so onCreate sets it up first.
 */
package com.cx.launcher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.ContactShortcutHelper;
import com.cx.huanji.ui.widget.ConfirmDialogBuilder;
import com.umeng.analytics.MobclickAgent;

public class CloudContactsActivity extends CXActivity implements View.OnClickListener {

    private TextView feedbackLink;

    private TextView titleView;

    private TextView descriptionView;

    private ImageView descriptionImage;

    /**
     * This is -1 when the extra is missing; updateContent then matches no case and the layout's
     * default text and image stay.
     */
    private int contentType;

    private LinearLayout qqLayout,weiboLayout,weixinLayout;

    /**
     * Overwritten by isExist() on every contact tap; it decides which dialog that tap shows.
     */
    private boolean clipExists;

    ContactShortcutHelper launcherHelper;

    /**
     * Each case sets the title, the description and the image together; 0 is cloud contacts, 1 the
     * virtual device and 2 the intelligent device.
     */
    private void updateContent() {
        switch (this.contentType) {
            case 0:
                titleView.setText(CloudContactsActivity.this.getString(StringRes.cloud_contacts_title));
                descriptionView.setText(CloudContactsActivity.this.getString(StringRes.cloud_contacts_introduce));
                descriptionImage.setImageResource(DrawableRes.launcher_cloud_img_1);
                break;
            case 1:
                titleView.setText(CloudContactsActivity.this.getString(StringRes.virtual_device_title));
                descriptionView.setText(CloudContactsActivity.this.getString(StringRes.virtual_device_info));
                descriptionImage.setImageResource(DrawableRes.virtual_device_img);
                break;
            case 2:
                titleView.setText(CloudContactsActivity.this.getString(StringRes.intelligent_device_title));
                descriptionView.setText(CloudContactsActivity.this.getString(StringRes.intelligent_device_info));
                descriptionImage.setImageResource(DrawableRes.function_description_img);
        }

    }

    private void initViews() {
        feedbackLink = (TextView) findViewById(IdRes.tv_goto_feedback);
        titleView = (TextView) findViewById(IdRes.function_description_title);
        descriptionView = (TextView) findViewById(IdRes.function_description);
        descriptionImage = (ImageView) findViewById(IdRes.function_description_img);

        feedbackLink.setOnClickListener(this);

        qqLayout = (LinearLayout) findViewById(IdRes.ll_launcher_qq);
        qqLayout.setOnClickListener(this);
        weiboLayout = (LinearLayout) findViewById(IdRes.ll_launcher_weibo);
        weiboLayout.setOnClickListener(this);
        weixinLayout = (LinearLayout) findViewById(IdRes.ll_launcher_weixin);
        weixinLayout.setOnClickListener(this);

        // Item codes: 18 = QQ, 16 = Weibo, 17 = Weixin
        launcherHelper.bindView(18,qqLayout);
        launcherHelper.bindView(16,weiboLayout);
        launcherHelper.bindView(17,weixinLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.tv_goto_feedback) {
            Intent intent = new Intent(this, LauncherFeedBackActivity.class);
            // The subject is the visible title plus a suffix. "from" passes contentType on, and
            // the feedback form uses it to choose which saved draft to restore.
            intent.putExtra("subject", this.titleView.getText().toString() + this.getString(StringRes.launcher_title_suffix));
            intent.putExtra("from", this.contentType);
            this.startActivity(intent);
            MobclickAgent.onEvent(this.context, "click_email_feedback");
        } else if (id == IdRes.ll_launcher_qq) {

            ((ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE)).setText(getResources().getString(StringRes.launcher_callme_qq));
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(CloudContactsActivity.this.context);
            // When isExist is false and the app is installed, the app is opened and the method
            // returns, so no dialog appears and no analytics event is sent. When the app is not
            // installed, the positive button reads the install-file label if getApkFile found a
            // path, and the "not exist" label if it returned null. That same label is also placed
            // into the message through String.format.
            this.clipExists = launcherHelper.isExist(18);
            if(!this.clipExists){
                if(launcherHelper.isInstalled(18)){
                    launcherHelper.open(18,v);
                    return;
                }
                String apkPath = launcherHelper.getApkFile(18);
                String btnTxt = CloudContactsActivity.this.context.getString(StringRes.launcher_clip_not_exist_btn);

                if(apkPath!=null){
                    btnTxt = CloudContactsActivity.this.context.getString(StringRes.launcher_exist_apk_file);
                }

                // The positive listener gets apkPath, which may be null, and the tapped view, so
                // it can tell whether a local file is there to install.
                builder.setMessage(String.format(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_qq_not_exist_msg),btnTxt)).setNegativeButton(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_cancel_btn), new QqCancelListener(this)).setPositiveButton(
                        btnTxt, new QqInstallListener(this,apkPath,v)).create().show();

            } else {
                builder.setMessage(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_qq_exist_msg)).setNegativeButton(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_cancel_btn), new QqExistCancelListener(this)).setPositiveButton(
                        CloudContactsActivity.this.context.getString(StringRes.launcher_clip_exist_btn), new QqExistListener(this)).create().show();
            }
            // The event is recorded only on the dialog paths, because the direct-open path has
            // already returned.
            MobclickAgent.onEvent(this.context, "click_qq");
        } else if (id == IdRes.ll_launcher_weibo) {

            ((ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE)).setText(getResources().getString(StringRes.launcher_callme_weibo).trim().substring(1));
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(CloudContactsActivity.this.context);
            // Same flow as the QQ row, using item code 16 and Weibo messages and listeners.
            this.clipExists = launcherHelper.isExist(16);
            if(!this.clipExists){
                if(launcherHelper.isInstalled(16)){
                    launcherHelper.open(16,v);
                    return;
                }
                String apkPath = launcherHelper.getApkFile(16);
                String btnTxt = CloudContactsActivity.this.context.getString(StringRes.launcher_clip_not_exist_btn);

                if(apkPath!=null){
                    btnTxt = CloudContactsActivity.this.context.getString(StringRes.launcher_exist_apk_file);
                }

                builder.setMessage(String.format(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_weibo_not_exist_msg),btnTxt)).setNegativeButton(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_cancel_btn), new WeiboCancelListener(this)).setPositiveButton(
                        btnTxt, new WeiboInstallListener(this,apkPath,v)).create().show();

            } else {
                builder.setMessage(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_weibo_exist_msg)).setNegativeButton(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_cancel_btn), new WeiboExistCancelListener(this)).setPositiveButton(
                        CloudContactsActivity.this.context.getString(StringRes.launcher_clip_exist_btn), new WeiboExistListener(this)).create().show();
            }
            MobclickAgent.onEvent(this.context, "click_weibo");
        } else if (id == IdRes.ll_launcher_weixin) {


            ((ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE)).setText(getResources().getString(StringRes.launcher_callme_weixin).trim());
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(CloudContactsActivity.this.context);
            // Same flow as the QQ row, using item code 17 and Weixin messages and listeners.
            this.clipExists = launcherHelper.isExist(17);
            if(!this.clipExists){
                if(launcherHelper.isInstalled(17)){
                    launcherHelper.open(17,v);
                    return;
                }
                String apkPath = launcherHelper.getApkFile(17);
                String btnTxt = CloudContactsActivity.this.context.getString(StringRes.launcher_clip_not_exist_btn);

                if(apkPath!=null){
                    btnTxt = CloudContactsActivity.this.context.getString(StringRes.launcher_exist_apk_file);
                }

                builder.setMessage(String.format(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_weixin_not_exist_msg),btnTxt)).setNegativeButton(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_cancel_btn), new WeixinCancelListener(this)).setPositiveButton(
                        btnTxt, new WeixinInstallListener(this,apkPath,v)).create().show();

            } else {
                builder.setMessage(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_weixin_exist_msg)).setNegativeButton(CloudContactsActivity.this.context.getString(StringRes.launcher_clip_cancel_btn), new WeixinExistCancelListener(this)).setPositiveButton(
                        CloudContactsActivity.this.context.getString(StringRes.launcher_clip_exist_btn), new WeixinExistListener(this)).create().show();
            }
            MobclickAgent.onEvent(this.context, "click_weixin");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_cloud_contacts);
        this.contentType = this.getIntent().getIntExtra("gotoDetails", -1);
        // The helper is fetched and init() is called before initViews, which calls bindView on it
        // for all three rows.
        this.launcherHelper = ContactShortcutHelper.getInstance(CloudContactsActivity.this);
        this.launcherHelper.init();
        this.initViews();
        this.updateContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
