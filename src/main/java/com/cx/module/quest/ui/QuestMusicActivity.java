/*
 * Lists the remote device's songs from the DeviceLoader cache under a status header and opens the
 * tapped song in QuestWebView. onCreate loads the "songs" entry before initViews. It must, because
 * initViews builds the SongAdapter from that list and assigns songList, which onCreate then shows
 * or hides. The header is filled from the static deviceStatus of QuestDeviceContentActivity, and
 * EventTracker reports each song tap.
 */
package com.cx.module.quest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.module.data.model.Song;
import com.cx.module.quest.QuestDrawableRes;
import com.cx.module.quest.QuestIdRes;
import com.cx.module.quest.QuestLayoutRes;
import com.cx.module.quest.QuestStringRes;
import com.cx.module.quest.adapter.SongAdapter;
import com.cx.module.quest.loader.DeviceLoader;
import com.cx.tools.log.EventTracker;

import java.util.ArrayList;

/**
 * 音乐界面。
 */
public class QuestMusicActivity extends CXActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Whatever the cache holds under "songs", possibly null. onItemClick reads entries from it by
     * adapter position.
     */
    private ArrayList songs;
    private ListView songList;

    /**
     * Only reads the cache and sends no request, so a missing entry leaves songs null.
     */
    private void loadSongs() {
        songs = (ArrayList) DeviceLoader.getInstance(this).getCache().get("songs");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(QuestLayoutRes.quest_music_activity);

        // 加载数据
        loadSongs();

        // Must run after loadSongs, since the adapter is created here from songs. It must also run
        // before the visibility check, which needs songList.
        initViews();

        // Null and empty lists both hide the list view and show the no-data view.
        if (songs == null || songs.size() == 0) {
            songList.setVisibility(View.GONE);
            
            findViewById(QuestIdRes.no_data).setVisibility(View.VISIBLE);
        } else {
            songList.setVisibility(View.VISIBLE);

            findViewById(QuestIdRes.no_data).setVisibility(View.GONE);
        }
    }

    private void initViews() {

        // 信号显示
        ImageView signalImg = (ImageView) findViewById(QuestIdRes.signal_img);
        // Levels 0 to 4 pick one of the five signal drawables in order; anything else keeps the
        // layout's image.
        switch (QuestDeviceContentActivity.deviceStatus.signalLevel) {
            case 0:
                signalImg.setImageResource(QuestDrawableRes.signal_img1);
                break;
            case 1:
                signalImg.setImageResource(QuestDrawableRes.signal_img2);
                break;
            case 2:
                signalImg.setImageResource(QuestDrawableRes.signal_img3);
                break;
            case 3:
                signalImg.setImageResource(QuestDrawableRes.signal_img4);
                break;
            case 4:
                signalImg.setImageResource(QuestDrawableRes.signal_img5);
                break;
            default:
                break;
        }

        // 运营商名称
        TextView operators = (TextView) findViewById(QuestIdRes.operator);
        // Operator types 0 to 2 select one of the three operator names; other values leave the
        // layout's text.
        switch (QuestDeviceContentActivity.deviceStatus.operatorType) {
            case 0:
                operators.setText(this.getString(QuestStringRes.Telecom));
                break;
            case 1:
                operators.setText(this.getString(QuestStringRes.CMCC));
                break;
            case 2:
                operators.setText(this.getString(QuestStringRes.Unicom));
                break;
            default:
                break;
        }

        // 网络状态显示
        TextView stata = (TextView) findViewById(QuestIdRes.net_stata);
        // Net types 0 to 3 give the 2G to 5G labels in order; other values leave the layout's
        // text.
        switch (QuestDeviceContentActivity.deviceStatus.netType) {
            case 0:
                stata.setText(this.getString(QuestStringRes.net_stata_2g));
                break;
            case 1:
                stata.setText(this.getString(QuestStringRes.net_stata_3g));
                break;
            case 2:
                stata.setText(this.getString(QuestStringRes.net_stata_4g));
                break;
            case 3:
                stata.setText(this.getString(QuestStringRes.net_stata_5g));
                break;
            default:
                break;
        }

        // 电池电量显示
        ((TextView) findViewById(QuestIdRes.battery_num)).setText(QuestDeviceContentActivity.deviceStatus.batteryLevel + "%");
        ((ProgressBar) findViewById(QuestIdRes.battery_progress)).setProgress((int) (QuestDeviceContentActivity.deviceStatus.batteryLevel * 0.85));

        View goBack = findViewById(QuestIdRes.btn_title_goback);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(QuestIdRes.tv_header_title_text);
        // Passes a string resource id, which TextView resolves to the title text.
        titleTv.setText(QuestStringRes.quest_music_title);

        songList = (ListView) findViewById(QuestIdRes.listView);
        SongAdapter songAdapter = new SongAdapter(songs, this);
        songList.setAdapter(songAdapter);
        songList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is the only click this screen handles here; list taps arrive through onItemClick.
        if (id == QuestIdRes.btn_title_goback) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(this, QuestWebView.class);
        intent.putExtra("title", ((Song) songs.get(position)).getTitle());
        intent.putExtra("iconPath", ((Song) songs.get(position)).iconPath);
        intent.putExtra("urlPath", ((Song) songs.get(position)).getUrlPath());
        // "type" 2 marks a song for QuestWebView, where the e-book screen sends 1 for the same
        // extra.
        intent.putExtra("type", 2);
        // Records the fixed "music" label together with the tapped song's title.
        EventTracker.track("click-event", new String[] { "quest_device_opt",
                "name" }, new String[] {
                "music", ((Song) songs.get(position)).getTitle() });
        startActivity(intent);

    }
}
