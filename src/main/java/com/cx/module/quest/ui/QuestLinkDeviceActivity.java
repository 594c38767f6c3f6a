/*
 * Connects to a remote device picked on the previous screen and shows a spinning wait animation
 * while the request runs. linkDevice sends a type-41 request through DeviceLoader keyed by the
 * device's userId and registers this activity as the callback under the same key; onDestroy
 * removes it. A non-null result opens QuestDeviceContentActivity for the device and closes this
 * screen. A null result schedules RetryLinkTask and an error schedules ExitLinkTask, each one
 * second later.
 */
package com.cx.module.quest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.params.RequestParams;
import com.cx.module.launcher.model.Device;
import com.cx.module.quest.QuestAnimRes;
import com.cx.module.quest.QuestIdRes;
import com.cx.module.quest.QuestLayoutRes;
import com.cx.module.quest.QuestStringRes;
import com.cx.module.quest.loader.DeviceLoader;
import com.cx.module.quest.loader.LoadCallback;
import com.cx.tools.net.LoadError;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程设备连接界面。
 */
public class QuestLinkDeviceActivity extends CXActivity implements LoadCallback {

    private ImageView loadImage1;
    private ImageView loadImage2;
    private ImageView loadImage3;
    /**
     * Read from the "curDevice" intent extra in linkDevice. Its userId keys both the request and
     * the callback registration.
     */
    private Device curDevice;
    private TextView linkMsg;

    /**
     * 连接远程手机设备。
     */
    void linkDevice() {
        curDevice = (Device) getIntent().getSerializableExtra("curDevice");
        // Base parameters go in first, then the userId and the star value, which is turned into a
        // string by concatenation.
        Map params = RequestParams.addBaseParams(new HashMap(), context);
        params.put("userId", curDevice.userId);
        params.put("isStar", curDevice.star + "");
        DeviceLoader.getInstance(context).request(params, 41, curDevice.userId);
        // The key passed here must match the one given to removeCallback in onDestroy.
        DeviceLoader.getInstance(context).addCallback(this, curDevice.userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(QuestLayoutRes.quest_load_device_activity);

        linkDevice();

        loadImage1 = (ImageView) findViewById(QuestIdRes.quest_load_1);
        loadImage2 = (ImageView) findViewById(QuestIdRes.quest_load_2);
        loadImage3 = (ImageView) findViewById(QuestIdRes.quest_load_3);

        LinearInterpolator lin = new LinearInterpolator();

        Animation a1 = AnimationUtils.loadAnimation(this, QuestAnimRes.quest_rotate_1);
        a1.setInterpolator(lin);
        Animation a2 = AnimationUtils.loadAnimation(this, QuestAnimRes.quest_rotate_2);
        a2.setInterpolator(lin);

        // The first and third images share the same Animation instance a1; the second image uses
        // a2.
        loadImage1.startAnimation(a1);
        loadImage2.startAnimation(a2);
        loadImage3.startAnimation(a1);

        linkMsg = (TextView) findViewById(QuestIdRes.tv_link_msg);
    }

    @Override
    protected void onDestroy() {
        // Uses the userId key registered in linkDevice, so this activity stops receiving loader
        // results once it is destroyed.
        DeviceLoader.getInstance(context).removeCallback(curDevice.userId);
        super.onDestroy();
    }

    @Override
    public void onError(LoadError error, int type) {
        switch (type) {
            // Only type 41, the connect request sent by linkDevice, is handled here; other types
            // are ignored.
            case 41:
                linkMsg.setText(getString(QuestStringRes.quest_link_error));
                new Handler().postDelayed(new ExitLinkTask(this), 1000);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(Object obj, int type) {
        switch (type) {
            case 41:
                // A null result counts as a failed link, but unlike onError it schedules a retry
                // instead of an exit.
                if (obj == null) {
                    linkMsg.setText(getString(QuestStringRes.quest_link_error));
                    new Handler().postDelayed(new RetryLinkTask(this), 1000);
                } else {
                    linkMsg.setText(getString(QuestStringRes.quest_link_success));
                    Intent intent = new Intent(context, QuestDeviceContentActivity.class);
                    // Forwards the same Device read from the intent, so the content screen gets
                    // the device that was connected.
                    intent.putExtra("curDevice", curDevice);
                    context.startActivity(intent);

                    // Finishing takes this waiting screen off the back stack, so pressing back on
                    // the content screen does not return here.
                    finish();
                }

                break;
            default:
                break;
        }
    }
}
