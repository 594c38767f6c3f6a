/*
 * Shows cached pictures from the remote device in a grid and lets the user select some or all of
 * them to save. A toggle in the header puts the ImageAdapter into select mode and shows a bottom
 * bar with a select-all check and a confirm button. The adapter reports each change through
 * onSelectionChanged, which keeps the check icon and the button label in step with the selection.
 * Confirming shows a TipPopup progress message, hands the selected list to SaveImagesTask, then
 * leaves select mode. resetSelection is the shared way back to browsing, used by the toggle, the
 * back key and confirm.
 */
package com.cx.module.quest.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.data.view.DensityUtil;
import com.cx.module.quest.QuestDrawableRes;
import com.cx.module.quest.QuestIdRes;
import com.cx.module.quest.QuestLayoutRes;
import com.cx.module.quest.QuestStringRes;
import com.cx.module.quest.adapter.ImageAdapter;
import com.cx.module.quest.adapter.SelectionListener;
import com.cx.module.quest.loader.DeviceLoader;
import com.cx.module.quest.widget.TipPopup;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片界面。
 */
public class QuestPicActivity extends CXActivity implements View.OnClickListener, SelectionListener {

    /**
     * Read from the cache under "images" before initViews, and may be null. In that case onCreate
     * hides the grid and the save toggle.
     */
    private ArrayList images;
    private GridView picGrid;
    private View backButton;
    private TextView tidyText;
    private RelativeLayout bottomBar;
    /**
     * Replaced by a new popup each time the confirm button is pressed.
     */
    TipPopup progressDialog;

    ImageAdapter adapter;
    private ImageView checkImage;
    private Button confirmButton;
    /**
     * Tracks whether every image is selected. The check icon flips it, and onSelectionChanged
     * recomputes it from the counts.
     */
    private boolean allChecked;

    Handler handler = new PicHandler(this);
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(QuestLayoutRes.quest_pic_activity);

        // 获取进入前缓存的图片列表
        images = (ArrayList) DeviceLoader.getInstance(this).getCache().get("images");

        initViews();

        // A missing or empty list hides the grid and makes the save toggle INVISIBLE, which keeps
        // the toggle's space in the layout.
        if (images == null || images.size() == 0) {
            picGrid.setVisibility(View.GONE);
            
            findViewById(QuestIdRes.layout_totidy).setVisibility(View.INVISIBLE);
            findViewById(QuestIdRes.no_data).setVisibility(View.VISIBLE);
        } else {
            picGrid.setVisibility(View.VISIBLE);
            findViewById(QuestIdRes.layout_totidy).setVisibility(View.VISIBLE);
            findViewById(QuestIdRes.no_data).setVisibility(View.GONE);
        }
    }

    private void initViews() {

        // 信号显示
        ImageView signalImg = (ImageView) findViewById(QuestIdRes.signal_img);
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

        backButton = findViewById(QuestIdRes.btn_title_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(QuestIdRes.tv_header_title_text);
        titleTv.setText(getString(QuestStringRes.quest_pic_title));

        // Made visible here every time; onCreate hides it again afterwards when there are no
        // images.
        findViewById(QuestIdRes.layout_totidy).setVisibility(View.VISIBLE);
        tidyText = (TextView) findViewById(QuestIdRes.tv_totidy);
        tidyText.setText(getString(QuestStringRes.quest_pic_save));
        tidyText.setOnClickListener(this);

        picGrid = (GridView) findViewById(QuestIdRes.gv_pic_room);
        // The arguments false and true keep images loading during a normal scroll and pause
        // loading during a fling.
        picGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        adapter = new ImageAdapter(images, this);
        // Lets the adapter call back into onSelectionChanged whenever its selection changes.
        adapter.setSelectionListener(this);
        picGrid.setAdapter(adapter);

        bottomBar = (RelativeLayout) findViewById(QuestIdRes.ll_buttom_opreate);
        checkImage = (ImageView) findViewById(QuestIdRes.iv_check);
        checkImage.setOnClickListener(this);
        confirmButton = (Button) findViewById(QuestIdRes.ch_btn_confirm);
        confirmButton.setText(getString(QuestStringRes.quest_pic_save_ok));
        confirmButton.setOnClickListener(this);
    }

    /**
     * 重置按钮及选择框的状态。
     */
    private void resetSelection() {
        // Resets the mode, the flag, the labels and the bar, but not the adapter's selected list.
        // Callers that need an empty selection clear it first, as onBackPressed and the cancel
        // toggle do.
        adapter.setSelectMode(false);
        allChecked = false;
        tidyText.setText(getString(QuestStringRes.quest_pic_save));
        checkImage.setImageResource(QuestDrawableRes.quest_check_def);
        bottomBar.setVisibility(View.GONE);
        // Redraws the grid so that the selection boxes go away.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
        // Decided by comparing counts: for example, 12 selected of 12 images turns the check on,
        // and 11 of 12 turns it off.
        if (adapter.getSelectedList().size() == images.size()) {
            allChecked = true;
            checkImage.setImageResource(QuestDrawableRes.quest_check_sel);
        } else {
            allChecked = false;
            checkImage.setImageResource(QuestDrawableRes.quest_check_def);
        }

        updateConfirmButton(adapter.getSelectedList().size());
    }

    /**
     * 更新确定按钮显示的状态。
     * 
     * @param size 选中图片的个数。
     */
    private void updateConfirmButton(long size) {
        // Zero disables the button and shows the plain label. A count such as 3 enables it and
        // formats 3 into the counted label.
        if (size <= 0) {
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(QuestStringRes.quest_pic_save_ok));
        } else {
            confirmButton.setEnabled(true);

            confirmButton.setText(String.format(getString(QuestStringRes.quest_pic_save_ok_num),
                    size));
        }
    }

    /**
     * 检测目标文件是否存在.
     * 
     * @param filePath 文件路径。
     * @return true：存在；false：不存在
     */
    public boolean fileExists(String filePath) {
        // An empty path counts as missing without touching the file system.
        if (MessageNotifier.isEmpty(filePath)) {
            return false;
        }

        return new File(filePath).exists();
    }

    /**
     * 复制单个文件
     * 
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     * @return true：复制成功；false：未复制或出错
     */
    public boolean copyFile(String oldPath, String newPath) {
        if (MessageNotifier.isEmpty(oldPath) || MessageNotifier.isEmpty(newPath)) {
            return false;
        }

        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            File newFile = new File(newPath);
            // Refuses to overwrite: a missing source or an existing target returns false without
            // writing anything.
            if (oldfile.exists() && !newFile.exists()) { // 原文件存在且目标文件不存在时
                // Try-with-resources closes both streams, including when a read or a write throws.
                try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                        FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[2048];
                    // Copies in 2048-byte chunks. read returns -1 at end of file, and only the
                    // bytes actually read are written each time.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.debug("lg", "复制单个文件操作出错");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 特殊字符做转化处理。
     * 
     * @param fileName 文件名称。
     * @return 替换之后的文件名称。
     */
    public String sanitizeFileName(String fileName) {
        // Each character in the class, ASCII or full-width punctuation, becomes one underscore.
        // The dot is in the class too, so "a.b/c" becomes "a_b_c".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);
        return m.replaceAll("_");
    }

    @Override
    public void onBackPressed() {
        // In select mode, back empties the selection and leaves select mode instead of closing the
        // screen.
        if (adapter.isSelectMode()) {
            adapter.getSelectedList().clear();
            resetSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched once before the branches, because the toggle, check and confirm branches all use
        // its size.
        ArrayList selectedImages = adapter.getSelectedList();

        int id = v.getId();
        if (id == QuestIdRes.btn_title_goback) {
            finish();
        } else if (id == QuestIdRes.tv_totidy) {
            // A second tap on the toggle cancels: the selection is emptied before resetting, so
            // the size read afterwards is zero.
            if (adapter.isSelectMode()) {
                // 隐藏按钮，隐藏选择框。
                selectedImages.clear();
                resetSelection();
            } else {
                // The first tap enters select mode, relabels the toggle as cancel and shows the
                // bottom bar. The grid is then redrawn so the selection boxes appear.
                adapter.setSelectMode(true);
                tidyText.setText(getString(QuestStringRes.quest_share_cancel));
                bottomBar.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            // Runs after both branches, so entering select mode with nothing selected leaves the
            // confirm button disabled.
            updateConfirmButton(selectedImages.size());
        } else if (id == QuestIdRes.iv_check) {
            // Flips the check icon here and tells the adapter to select or clear every image to
            // match.
            allChecked = !allChecked;
            if (allChecked) {
                checkImage.setImageResource(QuestDrawableRes.quest_check_sel);
            } else {
                checkImage.setImageResource(QuestDrawableRes.quest_check_def);
            }

            adapter.selectAll(allChecked);
            updateConfirmButton(selectedImages.size());
        } else if (id == QuestIdRes.ch_btn_confirm) {
            // The popup measures 100 by 80 dp, converted to pixels for the screen's density.
            progressDialog = new TipPopup(context, DensityUtil.dipToPx(context, 100.0F),
                    DensityUtil.dipToPx(context, 80.0F));
            // The message is formatted with 0 and the number of selected images as its arguments.
            progressDialog.setMessage(String.format(getString(QuestStringRes.quest_pic_save_progress), 0,
                    selectedImages.size()));
            progressDialog.show(findViewById(QuestIdRes.quest_bg));

            // The selected list goes both to the task's constructor and to execute.
            new SaveImagesTask(this, selectedImages).execute(selectedImages);

            // Select mode ends right after the task starts; the selected list is not cleared here.
            resetSelection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
