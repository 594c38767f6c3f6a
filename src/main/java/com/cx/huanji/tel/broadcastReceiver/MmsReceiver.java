/*
 * Registered as a broadcast receiver, but its onReceive is empty, so every broadcast it gets is
 * ignored.
 */
package com.cx.huanji.tel.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
