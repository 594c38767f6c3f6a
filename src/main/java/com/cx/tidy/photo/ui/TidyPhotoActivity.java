/*
 * Acts as the photo tidy hub. It runs a photo scan on a background thread while a breathing
 * animation plays, and lists tidy items through TidyAdapter. Tapping an item launches that item's
 * own activity with the item's request code. The result comes back through onActivityResult, where
 * adapter.findItem maps the code back to the item, passes it the data and updates the progress.
 * Back and the title back button both stop the scanner and finish with RESULT_OK.
 */
package com.cx.tidy.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.util.CrashReporter;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.PhotoStrings;
import com.cx.module.photo.ui.TidyTitleBar;
import com.cx.module.photo.ui.TitleBarFactory;
import com.cx.tidy.photo.PhotoScanner;
import com.cx.tidy.photo.TidyItem;
import com.cx.huanji.data.tidy.view.BreathView;

import java.util.ArrayList;

public class TidyPhotoActivity extends CXActivity implements View.OnClickListener, ItemActionListener {
    
	TidyAdapter adapter;
    PhotoScanner scanner;
    ListView listView;
    TextSwitcher textSwitcher;
    int progress = 0;
    BreathView breathView;
    ArrayList items = new ArrayList();
    /**
     * Set in startScan. While it is true, onItemAction ignores taps.
     */
    boolean scanning = false;
    private TidyTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PhotoLayouts.act_photo_tidy);
        titleBar = TitleBarFactory.createTidy(context, findViewById(PhotoIds.title_content));
        titleBar.setTitle(PhotoStrings.tidy_photo_title);
        titleBar.setBackListener(this);
        breathView = ((BreathView)findViewById(PhotoIds.breathView));
        textSwitcher = ((TextSwitcher)findViewById(PhotoIds.tv_process_content));
        listView = ((ListView)findViewById(PhotoIds.lv_show_tidy));
        breathView.startBreathing();
        // Setup is posted to the list's queue, so it runs on the main thread after onCreate
        // returns. The runnable receives the activity.
        listView.post(new TidyInitRunnable(this));
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed on every resume, so item state changed by other screens shows up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation is stopped and the adapter released when the activity is destroyed.
        breathView.stopBreathing();
        if (adapter != null) {
            adapter.release();
        }
    }

    private void finishWithResult() {
        // scanner is assigned only in startScan. The scanner's running flag is set to false before
        // the activity finishes.
        scanner.setRunning(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is ignored if no adapter exists yet or if it is not RESULT_OK.
        if (adapter == null || Activity.RESULT_OK != resultCode) {
            return;
        }
        // The request code is the key that links the result to the TidyItem that launched the
        // activity.
        TidyItem item = adapter.findItem(requestCode);
        if (item != null) {
            item.onResult(data);
            adapter.notifyDataSetChanged();
            if (!item.isFinished()) {
                // Progress is scaled by 100 and truncated by the int cast, so 0.375 becomes 37.
                breathView.updateProgress((int)(100F * item.getProgress()));
            }
        }
    }

    final void showNoPhotos() {
        listView.setVisibility(View.GONE);
        // Hides the list and inflates the empty-state stub, then sets its message to a fixed
        // string.
        View v = ((ViewStub)findViewById(PhotoIds.viewstub_show_empty)).inflate();
        TextView tv = (TextView)v.findViewById(PhotoIds.msg);
        tv.setText("无照片需要整理");
    }

    final void startScan() {
        // The flag is set before the thread starts, so taps are ignored at once. The scanner is
        // created here on the main thread, and ScanRunnable runs on a new thread with the activity
        // and the callback.
        scanning = true;
        scanner = new PhotoScanner(this);
        ScanCallback callback = new ScanCallback(this);
        ScanRunnable r = new ScanRunnable(this, callback);
        Thread th = new Thread(r);
        th.start();
    }

    @Override
    public void onItemAction(int request, TidyItem item) {
        if (scanning) {
            return;
        }
        Intent intent = item.buildIntent();
        if (intent != null) {
        	// Request codes 44 and 45 each send a report through CrashReporter before the launch.
        	if(item.getRequestCode() == 44){
        		CrashReporter.report("AppDelivery","TimesPhoto");
        	} else if(item.getRequestCode() == 45){
        		CrashReporter.report("OpenUrl","TimesPhoto");
        	}
            startActivityForResult(intent, item.getRequestCode());
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == PhotoIds.back) {
            finishWithResult();
        }
    }
}
