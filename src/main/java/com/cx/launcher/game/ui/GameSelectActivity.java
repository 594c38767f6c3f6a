/*
 * Lets the user pick which saved game archives to send from this phone and hands them to the
 * phone-to-phone transfer screen. On every resume the list is rebuilt from GameDataManager,
 * keeping only games whose .appdata archive exists. An empty result shows the empty state and
 * closes the screen. Selection state lives in the GameSelectView fields gameItems, allSelected and
 * selectedCount, which this activity and the view's adapter both use; the select-all button and
 * the per-item counts reported through onSelectionCountChanged keep them in step with the send
 * button. Sending stores the chosen files in the static MainActivity.sSelectedList, sets up
 * HuanjiDataManager for a game transfer as the old phone and opens TransportActivity; onDestroy
 * clears that static list.
 */
package com.cx.launcher.game.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.base.model.CloudDataType;
import com.cx.base.model.PhoneRole;
import com.cx.base.model.TransferFileInfo;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.MainActivity;
import com.cx.huanji.ui.TransportActivity;
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.launcher.game.view.GameSelectItem;
import com.cx.launcher.game.view.GameSelectView;
import com.cx.launcher.game.view.GameSelectViewListener;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.model.TransferMode;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements GameSelectViewListener so the list view can report how many items are ticked;
 * initViews registers this activity as that listener.
 */
public class GameSelectActivity extends CXActivity implements View.OnClickListener, GameSelectViewListener {
    private final String logTag = GameSelectActivity.class.getSimpleName();
    protected TextView selectAllButton;
    private final int mode = 1;
    private TextView sendButton;
    private GameSelectView gameSelectView;

    /**
     * Binds the toolbar and list once, from onCreate. The send button starts disabled because
     * nothing is selected until refreshSendableData runs on resume.
     */
    private void initViews() {
        findViewById(IdRes.iv_back).setOnClickListener(this);
        ((TextView) findViewById(IdRes.tv_title)).setText(context.getString(StringRes.game_pro_pull_choose_send));
        sendButton = (TextView) findViewById(IdRes.send_game_data);
        sendButton.setText(context.getString(StringRes.game_pro_pull_new_phone));
        sendButton.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable again; done in the
        // other order, the button would accept taps with nothing selected.
        disableSendButton();
        selectAllButton = (TextView) findViewById(IdRes.tv_menu);
        selectAllButton.setText(context.getString(StringRes.game_pro_pull_choose_all));
        selectAllButton.setOnClickListener(this);
        gameSelectView = (GameSelectView) findViewById(IdRes.game_send_restore_list);
        gameSelectView.setGameSelectViewLisener(this);
    }

    /**
     * Rebuilds the sendable list and syncs the header, send button and adapter with it. It runs on
     * every onResume, so coming back from TransportActivity or another app rescans the archives.
     */
    private void refreshSendableData() {
        List<AppInfo> appGames = GameDataManager.getInstance(context).getAppGames();
        if (!(appGames == null || appGames.isEmpty())) {
            this.gameSelectView.gameItems.clear();
            for (AppInfo appGame : appGames) {
                GameSelectItem gameData = new GameSelectItem(appGame);
                // The expected archive name is built from the package and version code: package
                // com.example.game with versionCode 12 gives com.example.game-v12.appdata inside
                // the view's archiveDir.
                File archivePath = new File(this.gameSelectView.archiveDir, String.format("%s-v%d.appdata", appGame.packageName, Integer.valueOf(appGame.versionCode)));
                // Only games in status 4 that already have an archive file can be sent
                if (appGame.status == 4 && archivePath.exists()) {
                    this.gameSelectView.gameItems.add(gameData);
                }
            }
        }
        // With no sendable archives, the screen hides the list, send and select-all, shows the
        // empty layout, toasts a hint and finishes. The return keeps the selection code below from
        // running.
        if (this.gameSelectView.gameItems == null || this.gameSelectView.gameItems.isEmpty()) {
            this.gameSelectView.contentLayout.setVisibility(View.GONE);
            this.sendButton.setVisibility(View.GONE);
            this.selectAllButton.setVisibility(View.GONE);
            this.gameSelectView.emptyLayout.setVisibility(View.VISIBLE);
            this.gameSelectView.emptyImage.setImageResource(DrawableRes.image_import_no_data);
            this.gameSelectView.emptyText.setText(this.context.getText(StringRes.game_pro_send_can_data_null));
            Toast.makeText(this.context, this.context.getString(StringRes.game_pro_send_can_data_null_try_pull), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.sendButton.setVisibility(View.VISIBLE);
        this.selectAllButton.setVisibility(View.VISIBLE);
        this.gameSelectView.hintText.setText(this.context.getString(StringRes.game_pro_pull_choose_data_send));
        this.gameSelectView.emptyLayout.setVisibility(View.GONE);
        this.gameSelectView.contentLayout.setVisibility(View.VISIBLE);
        // Every item takes the current select-all flag, so any per-item choices are reset on
        // resume. selectedCount and the send button are set to match before the adapter is refreshed.
        Iterator it = this.gameSelectView.gameItems.iterator();
        while (it.hasNext()) {
            ((GameSelectItem) it.next()).selected = this.gameSelectView.allSelected;
        }
        // Example: with three items and allSelected true, all three are ticked, the count becomes
        // 3 and the menu reads as deselect-all. Otherwise the count is 0 and sending is disabled.
        if (this.gameSelectView.allSelected) {
            enableSendButton();
            this.selectAllButton.setText(this.context.getString(StringRes.game_pro_pull_choose_not_all));
            this.gameSelectView.selectedCount = this.gameSelectView.gameItems.size();
        } else {
            disableSendButton();
            this.selectAllButton.setText(this.context.getString(StringRes.game_pro_pull_choose_all));
            this.gameSelectView.selectedCount = 0;
        }
        this.gameSelectView.adapter.setData(this.gameSelectView.gameItems, this.gameSelectView.selectedCount);
    }

    /**
     * Turns every ticked item into an APPDATA TransferFileInfo and starts the transfer. It shows
     * the 'nothing chosen' toast when the list is empty or no item is ticked.
     */
    private void sendSelectedFiles() {
        if (this.gameSelectView.gameItems == null || this.gameSelectView.gameItems.size() <= 0) {
            Toast.makeText(this.context, this.context.getString(StringRes.game_pro_pull_choose_not), Toast.LENGTH_SHORT).show();
            return;
        }
        List<TransferFileInfo> sendData = new ArrayList<>();
        Iterator it = this.gameSelectView.gameItems.iterator();
        while (it.hasNext()) {
            GameSelectItem gameSelectData = (GameSelectItem) it.next();
            if (gameSelectData.selected) {
                TransferFileInfo fileInfo = new TransferFileInfo(CloudDataType.APPDATA);
                File dataFile = new File(gameSelectData.filePath);
                // Name, path, size and display name are filled only when the archive is still on
                // disk at send time.
                if (dataFile.exists()) {
                    Logger.info(this.logTag, this.logTag + ":备份发送的文件 file is exists====" + gameSelectData.filePath.toString());
                    fileInfo.setFileName(dataFile.getName());
                    fileInfo.setFilePath(gameSelectData.filePath);
                    fileInfo.setSize(dataFile.length());
                    fileInfo.setDisplayName(dataFile.getName());
                }
                sendData.add(fileInfo);
            }
        }
        if (sendData.size() > 0) {
            // Publishes the selection through the static MainActivity.sSelectedList before the
            // transport screen opens. onDestroy sets it back to null.
            MainActivity.sSelectedList = new ArrayList<>();
            MainActivity.sSelectedList.addAll(sendData);
            startTransport();
            return;
        }
        Toast.makeText(this.context, this.context.getString(StringRes.game_pro_pull_choose_not), Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the shared allSelected flag and applies it to every item, then sets the count, menu
     * text and send button the same way refreshSendableData does. Example: with five items all
     * ticked, a tap gives allSelected false, count 0 and a disabled send button.
     */
    private void toggleSelectAll() {
        this.gameSelectView.allSelected = !this.gameSelectView.allSelected;
        Iterator it = this.gameSelectView.gameItems.iterator();
        while (it.hasNext()) {
            ((GameSelectItem) it.next()).selected = this.gameSelectView.allSelected;
        }
        if (this.gameSelectView.allSelected) {
            enableSendButton();
            this.selectAllButton.setText(this.context.getString(StringRes.game_pro_pull_choose_not_all));
            this.gameSelectView.selectedCount = this.gameSelectView.gameItems.size();
        } else {
            disableSendButton();
            this.selectAllButton.setText(this.context.getString(StringRes.game_pro_pull_choose_all));
            this.gameSelectView.selectedCount = 0;
        }
        this.gameSelectView.adapter.setData(this.gameSelectView.gameItems, this.gameSelectView.selectedCount);
    }

    /**
     * Puts the shared HuanjiDataManager into game-transfer mode with this phone in the OLD_PHONE
     * role, then opens TransportActivity with request code 1.
     */
    private void startTransport() {
        int phoneRole = PhoneRole.OLD_PHONE.getValue();
        HuanjiDataManager.getInstance(this.context).setTransferMode(TransferMode.GAME_TRANS);
        HuanjiDataManager.getInstance(this.context).resetState();
        HuanjiDataManager.getInstance(this.context).prepareData();
        HuanjiDataManager.getInstance(this.context).setRole(phoneRole);
        Intent intent = new Intent();
        intent.setClass(this.context, TransportActivity.class);
        startActivityForResult(intent, 1);
        ToastUtil.cancel();
    }

    /**
     * Enabled look: clickable, progress-colour text and the active border. disableSendButton
     * reverses all three, and its setClickable(false) is what blocks taps while nothing is ticked.
     */
    private void enableSendButton() {
        this.sendButton.setClickable(true);
        this.sendButton.setTextColor(this.context.getResources().getColor(ColorRes.lau_game_download_progress));
        this.sendButton.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.lau_game_archive_file_button_border));
    }

    private void disableSendButton() {
        this.sendButton.setClickable(false);
        this.sendButton.setTextColor(this.context.getResources().getColor(ColorRes.black));
        this.sendButton.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableRes.lau_game_archive_file_button_border_pass));
    }

    /**
     * Called by GameSelectView when the ticked count changes. A count below the number of items
     * clears allSelected, so the next select-all tap ticks everything. A count equal to it sets
     * the flag. Example: with four items, a count of 4 sets allSelected and the deselect-all
     * label, and 3 clears it. Sending stays enabled while at least one item is ticked.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        if (count < this.gameSelectView.gameItems.size()) {
            this.gameSelectView.allSelected = false;
            this.selectAllButton.setText(this.context.getString(StringRes.game_pro_pull_choose_all));
        } else {
            this.selectAllButton.setText(this.context.getString(StringRes.game_pro_pull_choose_not_all));
            this.gameSelectView.allSelected = true;
        }
        if (count > 0) {
            enableSendButton();
        } else {
            disableSendButton();
        }
    }

    /**
     * Dispatches on the ids wired in initViews: back closes the screen, send starts the transfer
     * and the menu text toggles select-all.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.send_game_data) {
            sendSelectedFiles();
        } else if (id == IdRes.tv_menu) {
            toggleSelectAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.launcher_game_send_activity);
        initViews();
    }

    /**
     * Rescans here rather than in onCreate, so archives written while the screen was in the
     * background are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSendableData();
    }

    /**
     * Drops the static selection so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.sSelectedList = null;
    }
}
