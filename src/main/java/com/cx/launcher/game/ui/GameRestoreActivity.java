/*
 * Hosts a GameRestoreView that lists importable game data under a titled bar with a back button.
 * onCreate sets the layout and looks up the view. onResume calls refresh so the list is rebuilt
 * each time the page comes back to the foreground, and onDestroy calls release on it.
 */
package com.cx.launcher.game.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.game.view.GameRestoreView;

public class GameRestoreActivity extends CXActivity implements View.OnClickListener {
    private final String TAG = GameRestoreActivity.class.getSimpleName();

    private GameRestoreView restoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.launcher_game_restore_activity);

        initView();
    }

    private void initView() {
        findViewById(IdRes.iv_back).setOnClickListener(this);
        ((TextView) findViewById(IdRes.tv_title)).setText(context.getString(StringRes.game_pro_import_can_data));
        restoreView = (GameRestoreView) findViewById(IdRes.game_send_restore_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up data changed while another page was in front.
        restoreView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        restoreView.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }
}
