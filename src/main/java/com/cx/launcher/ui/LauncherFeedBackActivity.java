/*
 * Collects feedback text for a subject and source given by the launching intent, and keeps a
 * separate unsent draft for each source. Drafts live in the "feedback" SharedPreferences under
 * cloudContacts, virtualDevice or intelligentDevice (sources 0, 1 and 2). initViews restores the
 * draft and onDestroy saves it. Send checks the text, then posts the title, a newline and the body
 * to the default conversation of the Umeng FeedbackAgent.
 */
package com.cx.launcher.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.util.MessageNotifier;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class LauncherFeedBackActivity extends CXActivity implements View.OnClickListener {
    private ImageView backButton;

    private TextView sendButton;

    private TextView titleView;

    private TextView feedbackTitle;

    EditText feedbackBody;

    private String subject;

    /**
     * This is -1 when "from" is missing; in that case no draft key is read in initViews or written
     * in onDestroy.
     */
    private int source;

    Context activityContext;

    private FeedbackAgent feedbackAgent;

    private SharedPreferences prefs;

    private void initViews() {
        this.backButton = (ImageView) findViewById(IdRes.back_btn_goback);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(IdRes.head_title_txt);
        this.titleView.setText(this.subject);
        this.sendButton = (TextView) findViewById(IdRes.tv_send);
        this.sendButton.setOnClickListener(this);

        this.feedbackTitle = (TextView) findViewById(IdRes.launcher_feedback_title);
        this.feedbackTitle.setText(this.getString(StringRes.launcher_title_s) + this.subject);

        this.feedbackBody = (EditText) findViewById(IdRes.launcher_feedback_body);
        // Restore the draft saved for this feedback source
        String preferenceCacheContent = "";
        // Any source outside 0 to 2 leaves the field empty.
        switch (this.source) {
            case 0:
                preferenceCacheContent = this.prefs.getString("cloudContacts", "");
                break;
            case 1:
                preferenceCacheContent = this.prefs.getString("virtualDevice", "");
                break;
            case 2:
                preferenceCacheContent = this.prefs.getString("intelligentDevice", "");
        }
        this.feedbackBody.setText(preferenceCacheContent);
        this.feedbackBody.addTextChangedListener(new FeedbackTextWatcher(this));
        this.feedbackAgent = new FeedbackAgent(this.activityContext);
        this.feedbackAgent.sync();

    }

    private void hideKeyboard() {
        if (this.feedbackBody != null) {
            // TYPE_NULL stops the field from bringing the keyboard back up.
            this.feedbackBody.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.feedbackBody.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            hideKeyboard();
            this.finish();
        } else if (id == IdRes.tv_send) {
            // An empty body gets one message and fewer than 10 characters another, so a
            // 9-character body is rejected. The analytics event after this check is sent on every
            // tap, including rejected ones.
            if (MessageNotifier.isEmpty(this.feedbackBody.getText().toString())) {
                ToastUtil.show(this.activityContext, StringRes.feedback_null);
            } else if (this.feedbackBody.getText().length() < 10) {
                ToastUtil.show(this.activityContext, this.activityContext.getString(StringRes.feedback_content, 10));
            } else {
                this.feedbackAgent.getDefaultConversation().addUserReply(this.feedbackTitle.getText().toString() + "\n" + this.feedbackBody.getText().toString());
                ToastUtil.show(this.activityContext, StringRes.feedback_commit_success);
                // Clearing the field before finish means onDestroy saves an empty draft for this
                // source.
                this.feedbackBody.setText("");
                hideKeyboard();
                this.finish();
            }
            MobclickAgent.onEvent(this.activityContext, "click_email_data_send");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_launcher_feedback);
        this.activityContext = this;
        this.subject = getIntent().getStringExtra("subject");
        this.source = getIntent().getIntExtra("from", -1);
        // prefs must exist before initViews, which reads the saved draft from it.
        this.prefs = getSharedPreferences("feedback", MODE_PRIVATE);
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        switch (this.source) {
            case 0:
                this.prefs.edit().putString("cloudContacts", this.feedbackBody.getText().toString()).commit();
                break;
            case 1:
                this.prefs.edit().putString("virtualDevice", this.feedbackBody.getText().toString()).commit();
                break;
            case 2:
                this.prefs.edit().putString("intelligentDevice", this.feedbackBody.getText().toString()).commit();
        }
    }
}
