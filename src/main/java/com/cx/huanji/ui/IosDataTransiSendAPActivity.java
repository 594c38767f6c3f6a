/*
 * Shows the name of an access point passed in the starting intent, or a no-network message when
 * none was given. onCreate reads the intent extra, then finds the views, fills them and attaches
 * the back listener, in that order.
 */
package com.cx.huanji.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tools.util.MessageNotifier;

public class IosDataTransiSendAPActivity extends CXActivity {
    private TextView describeText;
    private TextView apNameText;
    private TextView titleText;
    private ImageView backButton;

    private String apName;
    private ImageView apIcon;

    private void initViews() {
        // The layout is set here, so this must run before the lookups below and before updateViews
        // touches any view.
        setContentView(LayoutRes.activity_iosdatasend);
        describeText= (TextView) findViewById(IdRes.tv_iosdatatransisendap_describe);
        apNameText= (TextView) findViewById(IdRes.tv_iosdatatransisendap_apname);
        titleText= (TextView) findViewById(IdRes.tv_title);
        backButton= (ImageView) findViewById(IdRes.iv_back);
        apIcon= (ImageView) findViewById(IdRes.iv_iosdatatransisendap);
    }

    private void updateViews() {
        // When MessageNotifier.isEmpty reports no name, the no-network texts and the unchecked
        // icon are shown; otherwise the name is formatted into a string rendered as HTML, and the
        // selected icon is shown.
        if (MessageNotifier.isEmpty(apName)) {
            describeText.setText(StringRes.wifi_iosnonetwork);
            apNameText.setText(StringRes.wifi_iosnonetworkconnect);
            apIcon.setImageResource(DrawableRes.fm_cb_uncheck);
        } else {
            String desc = getString(StringRes.wifi_iosaddnetwork, apName);
            describeText.setText(Html.fromHtml(desc));
            apNameText.setText(apName);
            apIcon.setImageResource(DrawableRes.album_selected);
        }
        titleText.setText(StringRes.wifi_network2ios);
    }

    private void setupListeners() {
        backButton.setOnClickListener(new BackClickListener(IosDataTransiSendAPActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the context field inherited from CXActivity before any other step runs.
        context = this;
        // The extra may be absent, leaving apName null, which updateViews then treats through its
        // emptiness check.
        apName = getIntent().getStringExtra("mCurrentCreatedAp");

        initViews();
        updateViews();
        setupListeners();
    }
}
