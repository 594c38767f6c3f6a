/*
 * Hosts the news list. On creation it asks the server for the switch, and only a positive switch
 * response enables paging, load-more and a scrolling app bar. Pulls and load-more go through
 * loadNews to NewsPresenter, whose main-thread callbacks parse each page into news and extra
 * entries, interleave them and hand the result to NewsAdapter. Empty and error views appear only
 * while the adapter has nothing to show. The four tiles open screens of a companion package and
 * offer its install when it is missing.
 */
package com.cx.newsgps.visible.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.module.photo.MyApplication;
import com.cx.newsgps.base.AppBarStateChangeListener;
import com.cx.newsgps.base.FeedItem;
import com.cx.newsgps.base.RequestCallback;
import com.cx.newsgps.entity.AdItem;
import com.cx.newsgps.entity.DefaultAdItem;
import com.cx.newsgps.entity.NewsItem;
import com.cx.newsgps.presenter.NewsPresenter;
import com.cx.newsgps.util.ApkInstaller;
import com.cx.newsgps.visible.adapter.NewsAdapter;
import com.cx.newsgps.visible.view.RefreshFooterView;
import com.cx.newsgps.visible.view.RefreshHeaderView;
import com.cx.tidy.R;
import com.cx.tools.util.FileUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News feed screen. News is only requested after an action-3 response turns huanjiEnabled on.
 * Until then, pulls on the list skip the presenter entirely.
 */
public class NewsFeedActivity extends AppCompatActivity implements View.OnClickListener, RequestCallback {

    private RecyclerView newsList;
    private AppBarLayout appBar;
    private PullToRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    private NewsPresenter presenter;
    /**
     * Assigned a new list by every action-2 response that gets past the error check; the adapter
     * may keep this same reference.
     */
    private ArrayList<FeedItem> items;

    /**
     * False until a switch response parses with err_code 0 and on-off 1; an unparsable switch
     * response leaves it as it was.
     */
    private boolean huanjiEnabled;
    /**
     * Mirrors the app bar's collapsed state for Back handling; IDLE and EXPANDED both count as not
     * collapsed.
     */
    private boolean appBarCollapsed;
    /**
     * Refresh flag of the most recent news request, read by onSuccess to choose between replacing
     * and appending.
     */
    private boolean fromRefresh;
    /**
     * Time of the last Back press that showed the exit hint; 0 before any.
     */
    private long lastBackPressTime;

    /**
     * Static, so it is shared by every instance of this activity and outlives each one. It is
     * emptied whenever any instance is destroyed.
     */
    public static HashSet<String> seenKeys = new HashSet<>();
    /**
     * Binds views and listeners; onCreate calls it after setContentView and before the switch
     * request.
     */
    private void initViews() {
        // INVISIBLE keeps the back arrow's space in the title bar, unlike GONE.
        findViewById(R.id.iv_back_img).setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.app_name));

        newsList = (RecyclerView) findViewById(R.id.recycler_view);
        // items is still unassigned here. Each action-2 response later hands a fresh list to the
        // adapter through setData.
        adapter = new NewsAdapter(items, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        newsList.setLayoutManager(manager);
        newsList.setAdapter(adapter);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more stays off until the switch response enables the feed.
        refreshLayout.setCanLoadMore(false);
        refreshLayout.setHeaderView(new RefreshHeaderView(this));
        refreshLayout.setFooterView(new RefreshFooterView(this));
        // Both gestures go through loadNews, which drops them while the feed is switched off.
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                loadNews(true);
            }

            @Override
            public void loadMore() {
                loadNews(false);
            }
        });

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // The base listener reports only transitions, so this field changes at most once per state
        // change.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                appBarCollapsed = (state == AppBarStateChangeListener.State.COLLAPSED);
            }
        });

        // All four tiles are handled by this activity's onClick.
        findViewById(R.id.rl_huanji).setOnClickListener(this);
        findViewById(R.id.rl_app).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_data).setOnClickListener(this);
    }

    /**
     * The refresh flag is stored when the request is made and read when its response arrives. A
     * second request sent before the first answers overwrites it.
     */
    private void loadNews(boolean refresh) {
        if (huanjiEnabled) {
            fromRefresh = refresh;
            presenter.loadNews(refresh);
        } else {
            // Ends the refresh spinner at once so a pull while the feed is off does not hang; no
            // request is made.
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Acts only while the list is empty. A failed or empty page after earlier success leaves the
     * shown items in place.
     */
    private void showEmptyState(boolean failed) {
        // The count test makes this a no-op once any page has been shown.
        if (adapter != null && adapter.getItemCount() == 0) {
            if (failed) {
                // The failure branch shows view 3 and makes tapping it retry with a first-page
                // refresh.
                refreshLayout.showView(3);
                refreshLayout.getView(3)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadNews(true);
                            }
                        });
            } else {
                // The non-failure branch, used for error codes, missing news and bad JSON, shows
                // view 2 with no retry.
                refreshLayout.showView(2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Created before initViews so every listener bound there already has a presenter to call.
        presenter = new NewsPresenter(this);
        initViews();
        // init runs after initViews because responses touch refreshLayout and appBar, which must
        // already be bound.
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        seenKeys.clear();
    }

    @Override
    public void onSuccess(int action, String response) {
        // Logs the raw response body under a fixed tag.
        Log.d("test-lbb", "onSuccess-" + response);
        // Both spinners stop for every response, including the switch response, whichever gesture
        // started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Any action other than 2 or 3 has no effect beyond stopping the spinners.
        switch (action) {
            case 2:
                try {
                    // Stays null unless the response has a non-empty news array; null is later
                    // taken to mean the page is empty.
                    ArrayList<NewsItem> news = null;
                    // Collects the parsed ads and, last, the install entry; all of them are
                    // interleaved with the news.
                    ArrayList<FeedItem> ad = new ArrayList<>();

                    JSONObject responseObj = new JSONObject(response);
                    // A missing err_code reads as 0 here and counts as success. The action-3 check
                    // below defaults it to -1 instead.
                    if (responseObj.optInt("err_code") != 0) {
                        // Shows the empty view only if the list is still empty; otherwise the old
                        // list simply stays.
                        showEmptyState(false);
                        // Inside the try this break leaves the whole switch, so the adapter keeps
                        // its old data.
                        break;
                    }

                    // A fresh list per page; on append the adapter copies it into its own list
                    // rather than keeping it.
                    items = new ArrayList<>();

                    //wrap news
                    JSONArray newsArray = responseObj.optJSONArray("news");
                    if (newsArray != null && newsArray.length() > 0) {
                        news = new ArrayList<>();
                        for (int i = 0; i < newsArray.length(); i++) {
                            // Elements that are not objects or lack a title or url come back null
                            // and are skipped.
                            NewsItem n = NewsItem.fromJson(newsArray.optJSONObject(i));
                            if (n != null) {
                                news.add(n);
                            }
                        }
                    }

                    //wrap ads
                    if (news != null) {
                        items.addAll(news);
                    } else {
                        // Only a missing or empty news array gets here; a non-empty array whose
                        // entries are all invalid leaves news empty but non-null and continues
                        // with the extras alone.
                        showEmptyState(false);
                        break;
                    }
                    JSONArray adsArray = responseObj.optJSONArray("ads");
                    if (adsArray != null && adsArray.length() > 0) {
                        for (int i = 0; i < adsArray.length(); i++) {
                            // Each element is read as an object; the type field then picks the
                            // entry class.
                            JSONObject adObj = adsArray.optJSONObject(i);
                            // Any type other than 1, including a missing type, is parsed as a
                            // default ad.
                            if (adObj.optInt("type") == 1) {
                                AdItem adItem = AdItem.fromJson(adObj);
                                // Ads missing a title or url are dropped without affecting the
                                // others.
                                if (adItem != null) {
                                    ad.add(adItem);
                                }
                            } else {
                                DefaultAdItem defaultAdItem = DefaultAdItem.fromJson(adObj);
                                if (defaultAdItem != null) {
                                    ad.add(defaultAdItem);
                                }
                            }
                        }
                    }

                    // extra item carrying gdt_apk_org
                    NewsItem btnInstall = new NewsItem(FeedItem.ItemType.NEWS);
                    // Every successful page gets one install entry, added after the ads; its org
                    // is empty when gdt_apk_org is absent. It has no url, so its row takes no
                    // taps.
                    btnInstall.style = 4;
                    btnInstall.org = responseObj.optString("gdt_apk_org");
                    ad.add(btnInstall);

                    //Merge News&Ads: one extra item after every 5 entries
                    for (int i = 0, j = 1; i < ad.size(); j++) {
                        // Slot j*5 is used while it lies inside the growing list, else the extra
                        // goes to the end, and once one is appended all later ones are too. With
                        // 12 news and 3 extras: index 5 (5 < 12), index 10 (10 < 13), then append
                        // (15 is not below 14); because the index counts earlier insertions, the
                        // second extra follows only four news.
                        if (j * 5 < items.size()) {
                            items.add(j * 5, ad.get(i));
                        } else {
                            items.add(ad.get(i));
                        }
                        // i moves on once per pass, so each extra is placed exactly once while j
                        // picks the next slot.
                        i++;
                    }
                    // Reached only for a page with news, so view 0 replaces any view 2 or 3 shown
                    // earlier.
                    refreshLayout.showView(0);
                    // Absent fields become empty strings.
                    adapter.setDomains(responseObj.optString("streamNewsDomains"), responseObj.optString("streamAdsDomains"));
                    // The first page after the switch is always requested as a refresh, so it
                    // replaces the initially empty list.
                    adapter.setData(items, fromRefresh);
                } catch (JSONException e) {
                    // A body that is not a JSON object lands here and is treated like an empty
                    // page, not like a failure.
                    showEmptyState(false);
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // Both conditions must hold. A missing err_code defaults to -1 and keeps the
                    // feed off.
                    huanjiEnabled = (responseObj.optInt("err_code", -1) == 0)
                            && (responseObj.optInt("on-off") == 1);
                    if (huanjiEnabled) {
                        // Load-more is enabled before the first page is requested, and stays
                        // enabled for the activity's life.
                        refreshLayout.setCanLoadMore(true);
                        // Sets fromRefresh and requests page 0.
                        loadNews(true);
                        // let the app bar's first child scroll off and snap
                        View barChild = appBar.getChildAt(0);
                        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) barChild.getLayoutParams();
                        // SCROLL lets the child leave the screen with the list; SNAP finishes a
                        // partial scroll fully open or closed. This runs only once the feed is on,
                        // so a switched-off screen keeps a fixed bar.
                        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                        barChild.setLayoutParams(params);
                    }
                } catch (JSONException e) {
                    // A malformed switch response leaves the feed off on a fresh start, with no
                    // retry.
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onFailure(int action, Throwable t) {
        // A failure on either action stops both spinners and, if nothing is shown yet, shows the
        // retry view; t is not inspected.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showEmptyState(true);
    }

    @Override
    public void onBackPressed() {
        // When the bar is collapsed, Back first expands it and does not count toward exiting.
        if (appBarCollapsed) {
            appBar.setExpanded(true);
            // Jumps the list to the top without animation, so list and bar are both back at their
            // start.
            newsList.scrollToPosition(0);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // First Back, or one more than 2000 ms after the previous hint, only shows the hint
            // and restarts the window.
            Toast.makeText(getApplicationContext(), R.string.exit_test, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Reached when the last hint was at most 2000 ms ago: hint at t, Back at t+1500 exits,
            // Back at t+2500 shows the hint again.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile, including the photo tile, first requires the companion package to be
        // installed.
        final Intent launch = MyApplication.appContext.getPackageManager()
                .getLaunchIntentForPackage("com.cx.huanjisdk");
        // A null launch intent, meaning the package has no launch entry, stands for not installed
        // here; the tile action is replaced by an install offer.
        if (launch == null) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout),
                    R.string.not_install_text,
                    Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.load_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installs only an apk already present in the download directory. Otherwise
                    // the user is told to try again later.
                    File apk = new File(FileUtils.getDownloadDir(MyApplication.appContext), "huanji.apk");
                    if (apk.exists()) {
                        // Origin code 43, the package name and a null listener are passed through
                        // unchanged.
                        ApkInstaller.getInstance(MyApplication.appContext)
                                .install(apk.getAbsolutePath(), 43, "com.cx.huanjisdk", null);
                    } else {
                        Toast.makeText(MyApplication.appContext, "正在加载，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            snackbar.show();
            // Returning keeps the tile action from running without the package.
            return;
        }
        // A fresh launch intent is fetched on every click, so retargeting it in one branch never
        // carries over to later taps.
        switch (v.getId()) {
            case R.id.rl_huanji:
                // The launch intent is retargeted to a specific activity in the companion package.
                launch.setClassName("com.cx.huanjisdk", "com.cx.huanjisdk.ui.MainActivity");
                startActivity(launch);
                break;
            case R.id.rl_app:
                launch.setClassName("com.cx.huanjisdk", "com.cx.huanjisdk.ui.ReceivedAppActivity");
                startActivity(launch);
                break;
            case R.id.rl_photo:
                // The photo tile opens nothing and only shows a short notice.
                Snackbar.make(findViewById(R.id.coordinatorLayout),
                        R.string.coming_soon_text,
                        Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.rl_data:
                launch.setClassName("com.cx.huanjisdk", "com.cx.huanjisdk.tidy.contacts.TidyShowActivity");
                startActivity(launch);
                break;
        }
    }
}
