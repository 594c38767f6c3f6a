/*
 * Fetches the hot list from LauncherManager with request code 38 on every onResume and shows a
 * loading dialog meanwhile. Results come back through the LauncherCallback methods, which do no UI
 * work themselves; they only post message codes to a MessageHandler that updates the screen. A
 * background image is loaded through Universal Image Loader, and the retry link sends the same
 * request again.
 */
package com.cx.launcher.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.IdRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.LayoutRes;
import com.cx.launcher.ui.adapter.HottestListAdapter;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherManager;
import com.cx.tools.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class HottestActivity extends CXActivity  implements View.OnClickListener,LauncherCallback {

    ArrayList items = new ArrayList();

    HottestListAdapter listAdapter;

    ListView groupListView;

    ArrayList cachedItems;

    ImageView backgroundView=null;

    LinearLayout netErrorLayout;

    private LauncherManager launcherManager;

    private LoadingDialog loadingDialog;

    /**
     * The message codes posted to handler: 1 success, 2 other error, 3 empty result, 4 network
     * error, 5 timeout.
     */
    private final byte MSG_SUCCESS=1;

    private final byte MSG_ERROR=2;

    private final byte MSG_EMPTY=3;

    private final byte MSG_NETWORK_ERROR=4;

    private final byte MSG_TIMEOUT=5;



    /**
     * Results from onErrorCode and onGameDataReceived reach the screen only as messages posted here.
     */
    Handler handler = new MessageHandler(this);

    private void loadBackground(){
        backgroundView = new ImageView(this.context);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final View near = this.findViewById(IdRes.near);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().displayImage("drawable://"+DrawableRes.launcher_near_bg, backgroundView, new ImageLoadListener(this, near) ) ;
    }

    // 38 is the request code of the hot list
    private void requestHotList() {
        if (this.launcherManager == null)
            this.launcherManager = LauncherManager.getInstance(this.context);
        showLoading();
        // The loading dialog is shown before the request goes out; it is cancelable, with
        // DialogCancelListener attached in initLoadingDialog.
        launcherManager.requestData(38);
        this.launcherManager.addCallback(HottestActivity.this);
    }

    private void initViews(){
        this.findViewById(IdRes.back_btn_goback).setOnClickListener(this);
        this.netErrorLayout = (LinearLayout) this.findViewById(IdRes.net_error);
        // Alpha 00 makes the error panel's background fully transparent.
        this.netErrorLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

        TextView text;
        text = (TextView)this.findViewById(IdRes.tv_tips);
        text.setTextColor(Color.parseColor("#ffffff"));

        this.groupListView = (ListView) this.findViewById(IdRes.group_room);

        text = (TextView)this.findViewById(IdRes.tryAgain);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setOnClickListener(this);

        this.listAdapter = new HottestListAdapter(this.items, this.context);
        this.groupListView.setAdapter(this.listAdapter);
    }

    private void initLoadingDialog(){
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setOnCancelListener(new DialogCancelListener(this));
    }

    final void hideLoading() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
            this.loadingDialog.dismiss();
    }

    private void showLoading() {
        if ((this.loadingDialog != null) && (!this.loadingDialog.isShowing()))
            this.loadingDialog.show();
    }

    @Override
    public void onErrorCode(int requestCode, int resultCode) {
        // Only request 38 is handled. Result codes 97 and 98 map to a network error, 99 to a
        // timeout and 204 to an empty result, which first clears any shown items; every other code
        // counts as a general error.
        switch (requestCode) {
            case 38:
                switch(resultCode){
                    case 97:
                    case 98:
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        break;
                    case 99:
                        handler.sendEmptyMessage(MSG_TIMEOUT);
                        break;
                    case 204:
                        if(this.items!=null&&this.items.size()>0){
                            this.items.clear();
                        }
                        handler.sendEmptyMessage(MSG_EMPTY);
                        break;
                    default:
                        handler.sendEmptyMessage(MSG_ERROR);
                        break;
                }
                break;
        }
    }

    @Override
    public void onGameDataReceived(int requestCode, Object data) {
        switch (requestCode) {
            case 38:
                try{
                    // The raw cast fails only when data is not an ArrayList, and a null passes. On
                    // failure the error is only logged and no message is posted.
                    this.items = (ArrayList) data;
                    handler.sendEmptyMessage(MSG_SUCCESS);
                }catch(ClassCastException e){
                    Logger.error(this.pageName,this.pageName+"===ClassCastException==="+e);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            this.finish();
        } else if (id == IdRes.tryAgain) {
            // Retry sends the request again, hides the error panel and reopens the loading dialog;
            // it does not add the callback again.
            if (this.launcherManager == null)
                this.launcherManager = LauncherManager.getInstance(this.context);
            this.launcherManager.requestData(38);
            this.netErrorLayout.setVisibility(View.GONE);
            this.showLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_hottest);
        this.initLoadingDialog();
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.launcherManager != null) {
            this.launcherManager.release();
            this.launcherManager.removeCallback(HottestActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.requestHotList();
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
        this.loadBackground();
    }

}
