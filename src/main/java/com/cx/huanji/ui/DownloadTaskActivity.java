/*
 * Shows download tasks in an expandable list, or an empty view with a link to BusinessActivity
 * when there are none. onCreate gets the shared DownloadTaskManager and wires the views. It then
 * creates a DownloadAdapter and calls loadData. loadData reloads the adapter once the manager is
 * ready, or otherwise posts message 0 to the handler one second later. refresh, the
 * DownloadRefreshListener callback, uses the group count to choose between the empty view and the
 * list.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.DownloadAdapter;
import com.cx.huanji.ui.adapter.DownloadRefreshListener;

/**
 * 下载任务界面
 * 
 */

public class DownloadTaskActivity extends CXActivity implements
        View.OnClickListener, ExpandableListView.OnGroupClickListener, DownloadRefreshListener {
    private DownloadAdapter adapter;
    private ExpandableListView dataList;
    private DownloadTaskManager downloadManager;
    private View emptyView;
    private final Handler handler = new DownloadHandler(this);

    private void initViews() {
        dataList = ((ExpandableListView) findViewById(IdRes.dataList));
        emptyView = findViewById(IdRes.emptyDataView);
        View backButton = findViewById(IdRes.back_btn_goback);
        emptyView.findViewById(IdRes.recommend).setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(IdRes.head_title_txt))
                .setText(StringRes.download_task_title);
        this.dataList.setOnGroupClickListener(this);
    }

    private void initAdapter() {
        this.adapter = new DownloadAdapter(this, this);
        this.dataList.setAdapter(this.adapter);
        loadData();
    }

    /**
     * Also called from onNewIntent, so reopening the screen reloads the tasks.
     */
    final void loadData() {
        if (downloadManager.isReady()) {
            this.adapter.reload();
        } else {
            // 未就绪时延迟一秒重试
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    private void showEmpty() {
        dataList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        dataList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        int groupCount = adapter.getGroupCount();
        // Expands each group from 0 to groupCount - 1, so every task is visible without tapping.
        for (int j = 0;; j++) {
            if (j >= groupCount)
                return;
            this.dataList.expandGroup(j);
        }
    }

    @Override
    public void refresh() {
        if (adapter.getGroupCount() == 0) {
            showEmpty();
        } else {
            showList();
        }
    }

    public void onClick(View paramView) {
        if (paramView.getId() == IdRes.back_btn_goback) {
            finish();
        } else if (paramView.getId() == IdRes.recommend) {
            startActivity(new Intent(this, BusinessActivity.class).putExtra(
                    "intent,from", "download"));
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(LayoutRes.activity_download_task);
        this.downloadManager = DownloadTaskManager.getInstance(this);
        initViews();
        initAdapter();

    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing message 0 drops any pending one-second retry so it is not handled after the
        // screen is gone.
        adapter.release();
        handler.removeMessages(0);
    }

    public boolean onGroupClick(ExpandableListView paramExpandableListView,
            View paramView, int paramInt, long paramLong) {
        // Returning true consumes group clicks, so groups stay expanded and cannot be collapsed by
        // tapping.
        return true;
    }

    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        loadData();
    }

    protected void onResume() {
        super.onResume();
        // Redraws rows on return so task state shown is current.
        adapter.notifyDataSetChanged();
    }
}
