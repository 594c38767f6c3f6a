/*
 * Shows the remote device's cached document and e-book list in a grid, with a status header and an
 * optional advertisement. onCreate reads the "ebooks" and "ebookAds" entries from the DeviceLoader
 * cache before it calls initViews. It must, because initViews hands the ebooks list to the adapter
 * and looks up the views that the visibility logic then uses. The header is filled from the static
 * deviceStatus held by QuestDeviceContentActivity. Tapping a grid item or the advertisement image
 * opens QuestWebView with that entry's title and URL, and EventTracker reports the click.
 */
package com.cx.module.quest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.module.data.model.Ebook;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.quest.QuestDrawableRes;
import com.cx.module.quest.QuestIdRes;
import com.cx.module.quest.QuestLayoutRes;
import com.cx.module.quest.QuestStringRes;
import com.cx.module.quest.adapter.EbookAdapter;
import com.cx.module.quest.loader.DeviceLoader;
import com.cx.module.quest.loader.EbookAd;
import com.cx.tools.log.EventTracker;

import java.util.ArrayList;

/**
 * 手机文档、电子书界面。
 */
public class QuestDocActivity extends CXActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list, but onCreate replaces it with whatever the cache holds under
     * "ebooks", which may be null. onItemClick reads entries from it by position.
     */
    private ArrayList ebooks = new ArrayList();
    /**
     * Only element 0 is ever shown, clicked or read, and it is cast to EbookAd.
     */
    private ArrayList ebookAds;

    private GridView gridView;
    private RelativeLayout adRoom;
    ImageView adImage;
    private TextView adTitle;
    private ImageView closeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(QuestLayoutRes.quest_doc_activity);

        // Both lists are read before initViews so that the adapter built there gets the cached
        // ebooks rather than the initial empty list.
        ebooks = (ArrayList) DeviceLoader.getInstance(this).getCache().get("ebooks");
        ebookAds = (ArrayList) DeviceLoader.getInstance(this).getCache().get("ebookAds");

        initViews();

        // A null or empty list hides the grid and shows the no-data view. The advertisement is
        // then never set up, so its click listeners stay unattached.
        if (ebooks == null || ebooks.size() == 0) {
            gridView.setVisibility(View.GONE);
            
            findViewById(QuestIdRes.no_data).setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);

            findViewById(QuestIdRes.no_data).setVisibility(View.GONE);

            // 展示广告
            if (ebookAds != null && ebookAds.size() > 0) {
                // Reached only when there is at least one ebook and at least one ad. Element 0
                // supplies the title, the closable flag and the image URL.
                adRoom.setVisibility(View.VISIBLE);
                closeImage.setOnClickListener(this);
                adImage.setOnClickListener(this);
                adTitle.setText(((EbookAd) ebookAds.get(0)).title);

                // The close button is only ever made visible here, so a non-closable ad keeps
                // whatever visibility the layout gives it.
                if (((EbookAd) ebookAds.get(0)).isClosable()) {
                    closeImage.setVisibility(View.VISIBLE);
                }
                ImageUtils.loadImage(((EbookAd) ebookAds.get(0)).imageUrl, new ImageLoadCallback(this));
            }
        }
    }
    
    

    private void initViews() {

        // 信号显示
        ImageView signalImg = (ImageView) findViewById(QuestIdRes.signal_img);
        // Levels 0 to 4 map in order to the five signal drawables; any other value keeps the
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
        // Operator types 0, 1 and 2 select one of the three operator names; other values leave the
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
        // Net types 0 to 3 map to the 2G, 3G, 4G and 5G labels in order; other values leave the
        // layout's text.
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
        // Passes a string resource id, so TextView resolves it to the text rather than showing the
        // number.
        titleTv.setText(QuestStringRes.quest_doc_title);

        gridView = (GridView) findViewById(QuestIdRes.gridView);
        // The adapter gets the list as it stands when initViews runs, which is why onCreate loads
        // the cache first.
        EbookAdapter ebookAdapter = new EbookAdapter(ebooks, this);
        gridView.setAdapter(ebookAdapter);
        gridView.setOnItemClickListener(this);

        adRoom = (RelativeLayout) findViewById(QuestIdRes.ebook_ad_room);
        adImage = (ImageView) findViewById(QuestIdRes.iv_ebook_ad);
        adTitle = (TextView) findViewById(QuestIdRes.tv_ebook_ad);
        closeImage = (ImageView) findViewById(QuestIdRes.iv_close);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == QuestIdRes.btn_title_goback) {
            finish();
        } else if (id == QuestIdRes.iv_close) {
            // Closing only hides the ad container on this screen. Nothing is stored, so the ad
            // appears again whenever onCreate runs with ads cached.
            adRoom.setVisibility(View.GONE);
        } else if (id == QuestIdRes.iv_ebook_ad) {
            // The ad image has a listener only when onCreate found at least one ad, so get(0)
            // below always has an element to read.
            EventTracker.track("click-event", "quest_ebook_ad",
                    "1");
            Intent intent = new Intent(context, QuestWebView.class);
            intent.putExtra("title", ((EbookAd) ebookAds.get(0)).title);
            intent.putExtra("urlPath", ((EbookAd) ebookAds.get(0)).getLinkUrl());
            // "from" 2 goes to QuestWebView together with the ad link, whereas item taps send
            // "type" 1.
            intent.putExtra("from", 2);
            context.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes the same ebooks list the adapter was given, so the title, icon path and
        // URL come from the tapped entry.
        Intent intent = new Intent(this, QuestWebView.class);
        intent.putExtra("title", ((Ebook) ebooks.get(position)).getTitle());
        intent.putExtra("iconPath", ((Ebook) ebooks.get(position)).iconPath);
        intent.putExtra("urlPath", ((Ebook) ebooks.get(position)).getUrlPath());
        intent.putExtra("type", 1);
        // Records the fixed "ebook" label and the tapped item's title under the "quest_device_opt"
        // and "name" keys.
        EventTracker.track("click-event", new String[] { "quest_device_opt",
                "name" }, new String[] {
                "ebook", ((Ebook) ebooks.get(position)).getTitle() });
        startActivity(intent);

    }
}
