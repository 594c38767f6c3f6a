/*
 * Shows a splash ad and then opens NewsFeedActivity once the ad is dismissed or fails to load.
 * onCreate requests the ad with a 3000 ms fetch delay, and the ad callbacks hide the placeholder
 * and update the countdown text. The readyToJump flag is shared by onResume, onPause and
 * jumpToMain so that the feed opens only while this activity is in the foreground: a dismissal
 * while paused only arms the flag, and the next resume performs the jump.
 */
package com.cx.newsgps.visible.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.newsgps.config.AdConfig;
import com.cx.tidy.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class SplashActivity extends Activity implements SplashADListener {

    private SplashAD splashAd;
    private View holder;
    private TextView skipView;
    private ViewGroup container;

    // cleared on pause; a jump requested while paused happens on the next resume
    public boolean readyToJump = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        container = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        holder = findViewById(R.id.splash_holder);
        fetchAd(this, container, skipView, AdConfig.appId, AdConfig.splashPosId, this, 3000);
    }

    private void fetchAd(Activity context, ViewGroup container, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        splashAd = new SplashAD(context, container, skipContainer, appId, posId, listener, fetchDelay);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events, so they do not close the splash while
        // the ad is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        readyToJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate finds the flag false and only arms it. A resume after a
        // dismissal that happened while paused finds it true and jumps.
        if (this.readyToJump) {
            this.jumpToMain();
        }
        this.readyToJump = true;
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADDismissed() {
        jumpToMain();
    }

    @Override
    public void onADPresent() {
        holder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADTick(long ms) {
        // Remaining milliseconds are rounded to whole seconds, e.g. 2600 ms shows 3.
        skipView.setText(String.format("点击跳过 %d", Math.round(ms / 1000f)));
    }

    @Override
    public void onNoAD(int errorCode) {
        // With no ad there is nothing to wait for, so the feed opens directly without checking
        // readyToJump.
        startActivity(new Intent(this, NewsFeedActivity.class));
        finish();
    }

    private void jumpToMain() {
        // The jump happens only when resumed; otherwise the flag is set so that onResume performs
        // it.
        if (readyToJump) {
            startActivity(new Intent(this, NewsFeedActivity.class));
            finish();
        } else {
            readyToJump = true;
        }
    }
}
