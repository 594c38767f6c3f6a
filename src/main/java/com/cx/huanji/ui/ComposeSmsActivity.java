package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.Button;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;

public class ComposeSmsActivity extends CXActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.default_sms_activity);
   
    }
    

    /**
     * Runs in onResume so the check repeats after the user comes back from changing the default
     * SMS app.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        String pkg = getPackageName();
        // From API level 19, the screen stays open only while this package is not the default SMS
        // app and offers a button to change that. Otherwise the prompt is hidden and the activity
        // closes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !pkg.equals(Telephony.Sms.getDefaultSmsPackage(this))){
           findViewById(IdRes.not_default_app).setVisibility(View.VISIBLE);
           Button btn = (Button) findViewById(IdRes.change_default_app);
           btn.setOnClickListener(new DefaultSmsClickListener(this,pkg));
        }else{
           findViewById(IdRes.not_default_app).setVisibility(View.GONE);
           finish();
        }
    }
}
