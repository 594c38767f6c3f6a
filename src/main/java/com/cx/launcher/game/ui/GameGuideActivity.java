/*
 * Shows a list of game guide entries fetched through the shared LauncherManager, and opens the
 * tapped entry's url in BaseWebActivity. onCreate builds the view and adapter first, then sends
 * request 34 and registers this activity as a callback. The result arrives in onGameDataReceived
 * or onErrorCode, which switch between the list and the no-network layout. onDestroy removes the
 * callback and releases the manager.
 */
package com.cx.launcher.game.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.ui.BaseWebActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.game.adapter.GameGuideAdapter;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.model.GuideItem;
import com.cx.module.launcher.model.GuideListResult;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;

import java.util.ArrayList;

public class GameGuideActivity extends CXActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LauncherCallback {
    private final static String TAG = GameGuideActivity.class.getSimpleName();
    private Context context;

    private LayoutInflater inflater;

    private TextView titleView;
    private ImageView backButton;

    private ListView listView;
    private LinearLayout noNetLayout;
    private GameGuideAdapter adapter;
    private LauncherManager dataManager;

    /**
     * Positions from onItemClick index into this list, so it must hold the same entries handed to
     * the adapter. It is replaced only when a non-empty result arrives.
     */
    private ArrayList<GuideItem> items = new ArrayList<GuideItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            dataManager.removeCallback(this);
            dataManager.release();
        }
    }

    private void initView() {
        // requestWindowFeature has to run before any content is set, which is why the layout is
        // inflated by hand and setContentView comes last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = getLayoutInflater();
        context = this;
        View view = inflater.inflate(LayoutRes.launcher_game_guide, null);
        titleView = (TextView) view.findViewById(IdRes.tv_title);
        titleView.setText(getResources().getString(StringRes.launcher_game_guide_title));
        backButton = (ImageView) view.findViewById(IdRes.iv_back);
        backButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(IdRes.lv_game_guide);
        listView.setOnItemClickListener(this);
        noNetLayout = (LinearLayout) view.findViewById(IdRes.tv_no_net_data);

        adapter = new GameGuideAdapter(context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        setContentView(view);
    }

    private void requestData() {
        if (dataManager == null) {
            // The manager is fetched only once, so repeated calls reuse the same instance that
            // onDestroy later releases.
            dataManager = LauncherManager.getInstance(context);
        }
        // Request code 34 must stay equal to the checks in onErrorCode and onGameDataReceived, which
        // ignore every other code sent by the shared manager.
        dataManager.requestData(34);
        dataManager.addCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position maps straight into items, the same list passed to adapter.setItems when
        // data arrived.
        GuideItem item = items.get(position);
        String url = item.url;
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra("title", item.title);
        intent.putExtra("url", url);
        context.startActivity(intent);
        // The click is tracked with the entry's title as its label.
        EventTracker.track("click-event", "gameBBS-web-open", items.get(position).title);
    }

    @Override
    public void onErrorCode(int requestCode, int errorCode) {
        // Only the guide request is handled here; a failure hides the list and shows the
        // no-network layout in its place.
        if (requestCode == 34) {
            listView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGameDataReceived(int requestCode, Object result) {
        if (requestCode == 34) {
            try {
                GuideListResult guideList = (GuideListResult) result;
                // A null or empty result keeps the previous items, but the list is still made
                // visible and the no-network layout hidden below.
                if (guideList != null && !guideList.getItems().isEmpty()) {
                    items.clear();
                    items.addAll(guideList.getItems());
                    adapter.setItems(items);
                }

                listView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            } catch (ClassCastException e) {
                Logger.debug(TAG, TAG + ":类型转换出现异常================>>>>>>??" + e);
            }

        }
    }

}
