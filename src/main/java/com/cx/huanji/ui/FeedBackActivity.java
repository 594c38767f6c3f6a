/*
 * Collects feedback text and optional contact details and sends them through the Umeng feedback
 * agent. onCreate sizes the two input boxes from the screen height, attaches a FeedbackTextWatcher
 * to the content box and starts a feedback sync. On submit, the content must pass an emptiness
 * check and a minimum length. It is then added as a reply to the default conversation and synced
 * with a FeedbackSyncListener. onResume and onPause report page start and end to Umeng analytics.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class FeedBackActivity extends CXActivity implements View.OnClickListener {
    EditText contentEdit;

    private EditText contactEdit;

    private TextView titleText;

    private ImageView backButton;

    private Button submitButton;

    final int maxLength = 400;

    private FeedbackAgent feedbackAgent;

    /**
     * 检查EditText的内容是否为空 <br>
     * 空的情况包括 <br>
     * 1 是一个null <br>
     * 2 是一个空字符串 <br>
     * 3 是一个字符串"null" <br>
     * 4 是一个只包含空格的字符串
     */
    private boolean isEmpty(Object o) {
        // The trim check also catches "" and blanks, but "null" matches only exactly: " null "
        // trims to "null" and is not empty.
        return o == null || "".equals(o) || "null".equals(o)
                || "".equals(o.toString().trim());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            finish();
        } else if (id == IdRes.feedback_submit) {
            EventTracker.track("click-event", "type",
                    "feedback-submit");
            if (isEmpty(contentEdit.getText().toString())) {
                ToastUtil.show(context, StringRes.feedback_null);
            } else if (contentEdit.getText().length() < 10) {
                Logger.debug(pageName, "feedback content-length="
                        + contentEdit.getText().length());
                ToastUtil.show(context,
                        StringRes.feedback_content);
            } else {
                EventTracker.track("click-event", "type",
                        "feedback-submitfinished");
                Conversation defaultConverstion = feedbackAgent
                        .getDefaultConversation();
                // Content and contact text are joined by a newline into one reply; an empty
                // contact field leaves a trailing newline.
                defaultConverstion.addUserReply(contentEdit.getText()
                        .toString()
                        + "\n" + contactEdit.getText().toString());
                defaultConverstion.sync(new FeedbackSyncListener(this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_feedback);
        contentEdit = (EditText) findViewById(IdRes.et_feedback_content);
        contactEdit = (EditText) findViewById(IdRes.et_feedback_way_contact);
        submitButton = (Button) findViewById(IdRes.feedback_submit);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(IdRes.head_title_txt);
        titleText.setText(StringRes.about_text_view_feedback);
        // Integer division: a 1920-pixel-high display gives a 640-pixel content box and, below, a
        // 160-pixel contact box.
        int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() / 3;
        // The casts require both boxes to sit directly in a LinearLayout.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentEdit
                .getLayoutParams();
        contentParams.height = height;
        contentEdit.setLayoutParams(contentParams);
        LinearLayout.LayoutParams contactParams = (LinearLayout.LayoutParams) contactEdit
                .getLayoutParams();
        contactParams.height = height / 4;
        contactEdit.setLayoutParams(contactParams);
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        feedbackAgent = new FeedbackAgent(context);
        // Syncing on open fetches the conversation state before the user submits.
        feedbackAgent.sync();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume.
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);
    }
}
