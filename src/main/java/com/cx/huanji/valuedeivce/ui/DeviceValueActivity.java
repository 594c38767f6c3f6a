/*
 * Shows a valuation for either this phone or a model the user picked, plus follow-up actions.
 * selectedModel is null for this phone. onCreate restores it from saved state, shows the device
 * info, enters the loading state and asks DeviceValueManager for a valuation. The manager answers
 * through onValuationLoaded, onEmpty or onValuationFailed, which switch the result panels. A
 * loaded result is kept in merchant, priceInfo and averageInfo for sharing and selling, and it
 * drives a fade-in plus a chained slide-in of three price rows. Picking another model through
 * DeviceChooseActivity (request 0) reloads the valuation, and an OK result from the sell flow
 * (request 1) closes the screen.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.share.ShareUtil;
import com.cx.huanji.IdRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.device.DeviceInfoUtil;
import com.cx.huanji.valuedeivce.DeviceValueListener;
import com.cx.huanji.valuedeivce.DeviceValueManager;
import com.cx.huanji.valuedeivce.model.DeviceModel;
import com.cx.huanji.valuedeivce.model.DeviceValuation;
import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.huanji.valuedeivce.model.Merchant;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.base.CXApplication;
import com.cx.base.util.PreferenceStore;
import com.cx.tools.log.Logger;

public class DeviceValueActivity extends CXActivity implements OnClickListener, DeviceValueListener {
    /**
     * Intent and saved-state key for the chosen DeviceModel. Both chooser screens return their
     * pick under it.
     */
    public static final String EXTRA_DEVICE_MODEL = "device_model_key";
    /**
     * Null means the phone running the app is valued, using Build and DeviceInfoUtil values.
     */
    private DeviceModel selectedModel;
    private DeviceValueManager valuePresenter;
    private View errorLayout;
    private View loadingView;
    private View emptyLayout;
    private View dataContentLayout;
    private View cupMemoryLayout;
    private View imeiStorageLayout;
    private TextView brandText;
    private TextView modelText;
    private TextView cpuHzText;
    private TextView memoryText;
    private TextView storageText;
    private TextView imeiText;
    private TextView changeDevicesText;
    private TextView shareText;
    private TextView gotoValueButton;
    private TextView averagePriceText;
    /**
     * Set together only in onValuationLoaded, and read later by shareResult and the sell click.
     */
    private GoodsInfo priceInfo;
    private DeviceValuation averageInfo;
    private Merchant merchant;

    // 价格动画相关
    View topLayout;
    private View bigBottomLayout, operateLayout;
    View midLayout, bottomLayout, goodsLayout;
    // 顶部显示
    private TextView topPriceText, topNumText;
    ImageView topGoodsImg;
    // 中间显示
    private TextView midPriceText, midNumText;
    ImageView midGoodsImg;
    // 底部显示
    private TextView bottomPriceText, bottomNumText;
    ImageView bottomGoodsImg;

    // 开始执行滚动动画
    final void showPriceDetails(int averagePrice, GoodsInfo priceInfo) {
        // Fills three rows from the average: 1.3 times it, the average itself and 0.8 times it,
        // each cast to int. An average of 1000 gives 1300, 1000 and 800. Each count line divides
        // that row's price by priceInfo.price.
        topPriceText.setText(getString(StringRes.fifteen_days_ago_price_format, (int) (averagePrice * 1.3)));
        topNumText.setText(getString(StringRes.goods_num_format, (int) (averagePrice * 1.3)
                / (priceInfo.price)));

        midPriceText.setText(getString(StringRes.now_days_ago_price_format, averagePrice));
        midNumText.setText(getString(StringRes.goods_num_format, averagePrice / (priceInfo.price)));

        bottomPriceText.setText(getString(StringRes.fifteen_days_after_price_format,
                (int) (averagePrice * 0.8)));
        bottomNumText.setText(getString(StringRes.goods_num_format, (int) (averagePrice * 0.8)
                / (priceInfo.price)));

        // topLayout's tag records that the slide-in has started. Only the first call builds the
        // animation chain, and later calls just refresh the images.
        if (null == topLayout.getTag()) {
            TranslateAnimation translateAnimationOne = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimationOne.setDuration(450);
            translateAnimationOne.setFillAfter(true);
            translateAnimationOne.setInterpolator(new AccelerateInterpolator());

            TranslateAnimation translateAnimationTwo = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimationTwo.setDuration(300);
            translateAnimationTwo.setFillAfter(true);
            translateAnimationTwo.setInterpolator(new AccelerateInterpolator());

            TranslateAnimation translateAnimationThree = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimationThree.setDuration(200);
            translateAnimationThree.setFillAfter(true);
            translateAnimationThree.setInterpolator(new AccelerateInterpolator());
            // Chains the slides: each listener gets the goods info and the next animation, with
            // durations shrinking from 450 to 300 to 200 ms. fillAfter keeps each slid view at its
            // end position.
            translateAnimationOne.setAnimationListener(new FirstSlideListener(this, priceInfo,
                    translateAnimationTwo));
            translateAnimationTwo.setAnimationListener(new SecondSlideListener(this, priceInfo,
                    translateAnimationThree));
            translateAnimationThree.setAnimationListener(new ThirdSlideListener(this, priceInfo));
            topLayout.setVisibility(View.VISIBLE);
            topLayout.startAnimation(translateAnimationOne);
            // Any non-null tag sends later calls to the else branch.
            topLayout.setTag("play");
        } else {
            // Later valuations reuse the rows already in place, so the same goods image is loaded
            // into all three.
            ImageUtils.displayImage(topGoodsImg, priceInfo.image);

            ImageUtils.displayImage(midGoodsImg, priceInfo.image);

            ImageUtils.displayImage(bottomGoodsImg, priceInfo.image);

        }
    }

    // 显示平均价格
    private void showAveragePrice(DeviceValuation averageInfo) {
        // A null valuation leaves the text unchanged. Html.fromHtml lets the format string carry
        // markup.
        if (averageInfo != null) {
            averagePriceText.setText(Html.fromHtml(String.format(
                    getString(StringRes.average_price_fromat),
                    averageInfo.averagePrice)));
        }
    }

    private void initViews() {
        View backBtn = findViewById(IdRes.btn_title_goback);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.tv_header_title_text);
        titleText.setText(StringRes.more_menu_phonevalue);
        View topRightLayout = findViewById(IdRes.layout_totidy);
        topRightLayout.setVisibility(View.VISIBLE);
        TextView rightText = (TextView) findViewById(IdRes.tv_totidy);
        rightText.setText(StringRes.sell_car_title);
        rightText.setOnClickListener(this);

        // 被评估机型以及配置
        brandText = (TextView) findViewById(IdRes.dv_brand);
        modelText = (TextView) findViewById(IdRes.dv_model);
        cpuHzText = (TextView) findViewById(IdRes.myDvCupHz);
        memoryText = (TextView) findViewById(IdRes.myDvMemory);
        storageText = (TextView) findViewById(IdRes.myDvStorage);
        imeiText = (TextView) findViewById(IdRes.myDvImei);
        averagePriceText = (TextView) findViewById(IdRes.averagePrice);
        shareText = (TextView) findViewById(IdRes.share);

        // 结果展示状态相关
        cupMemoryLayout = findViewById(IdRes.cupMemoryLayout);
        imeiStorageLayout = findViewById(IdRes.imeiStroageLayout);
        dataContentLayout = findViewById(IdRes.ll_data_content);
        loadingView = findViewById(IdRes.loadingView);
        errorLayout = findViewById(IdRes.networkd_error_layout);
        findViewById(IdRes.tryAgain).setOnClickListener(this);
        emptyLayout = findViewById(IdRes.emptyLayout);
        // The empty panel's button is relabelled and shares a click case with changeDeivces, so it
        // also opens DeviceChooseActivity with request 0.
        TextView op = (TextView) emptyLayout.findViewById(IdRes.emptyOperateBtn);
        op.setText(StringRes.change_device_tryagain);
        op.setOnClickListener(this);
        TextView tv = (TextView) emptyLayout.findViewById(IdRes.hintText);
        tv.setText(StringRes.no_match_merchant);

        gotoValueButton = (TextView) findViewById(IdRes.btn_gotoenvalue);
        gotoValueButton.setOnClickListener(this);

        // 操作
        changeDevicesText = (TextView) findViewById(IdRes.changeDeivces);
        changeDevicesText.setOnClickListener(this);
        shareText.setOnClickListener(this);

        // 滚动动画相关
        operateLayout = findViewById(IdRes.operateLayout);
        bigBottomLayout = findViewById(IdRes.bigBottomLayout);
        goodsLayout = findViewById(IdRes.goodsLayout);
        topLayout = findViewById(IdRes.topLayout);
        topPriceText = (TextView) findViewById(IdRes.topTextDescribe);
        topPriceText.setSelected(true);
        topGoodsImg = (ImageView) findViewById(IdRes.goodsImgTop);
        topNumText = (TextView) findViewById(IdRes.numTop);

        midLayout = findViewById(IdRes.midLayout);
        midPriceText = (TextView) findViewById(IdRes.midTextDescribe);
        midPriceText.setSelected(true);
        midGoodsImg = (ImageView) findViewById(IdRes.goodsImgMid);
        midNumText = (TextView) findViewById(IdRes.numMid);

        bottomLayout = findViewById(IdRes.bottomLayout);
        bottomPriceText = (TextView) findViewById(IdRes.bottomTextDescribe);
        bottomPriceText.setSelected(true);
        bottomGoodsImg = (ImageView) findViewById(IdRes.goodsImgBottom);
        bottomNumText = (TextView) findViewById(IdRes.numBottom);
        // Watches layout passes of goodsLayout through GlobalLayoutListener, which receives this
        // activity.
        goodsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    private void showDeviceInfo() {
        // For this phone, shows brand, model, CPU cores and maximum frequency, total memory and
        // storage (sized by Formatter), and IMEI. For a picked model only its brand and model
        // names are known, so the two hardware rows are hidden.
        if (selectedModel == null) {
            cupMemoryLayout.setVisibility(View.VISIBLE);
            imeiStorageLayout.setVisibility(View.VISIBLE);
            brandText.setText(Build.BRAND);
            modelText.setText(Build.MODEL);
            cpuHzText.setText(String.format(getResources().getString(StringRes.device_cpuHz_format),
                    DeviceInfoUtil.getCpuCoreCount(), DeviceInfoUtil.getCpuMaxFrequency()));
            memoryText.setText(Formatter.formatFileSize(this, DeviceInfoUtil.getTotalMemory()));
            storageText.setText(Formatter.formatFileSize(this, DeviceInfoUtil.getTotalStorage()));
            imeiText.setText(DeviceInfoUtil.getImei(this));
        } else {
            cupMemoryLayout.setVisibility(View.GONE);
            imeiStorageLayout.setVisibility(View.GONE);
            brandText.setText(selectedModel.brandName);
            modelText.setText(selectedModel.modelName);
        }
    }

    // 校验中
    private void showLoadingState() {
        // Disables change, share and sell until showResultContent enables them again. Because
        // showResultContent runs only after onValuationLoaded has stored the result, shareResult
        // and the sell click never see priceInfo or averageInfo unset.
        loadingView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        changeDevicesText.setEnabled(false);
        shareText.setEnabled(false);
        gotoValueButton.setEnabled(false);
    }

    // 出错
    private void showErrorState() {
        // Shows the retry panel. The action buttons stay as the loading state left them.
        errorLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        dataContentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    // 当前机型无法校验
    private void showEmptyState() {
        // Keeps the content area visible with the empty panel in it, hiding the goods and action
        // areas. INVISIBLE keeps the change-device text's space in the layout.
        dataContentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        changeDevicesText.setVisibility(View.INVISIBLE);
        goodsLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
    }

    // 显示结果内容
    private void showResultContent() {
        // The only state that re-enables change, share and sell.
        dataContentLayout.setVisibility(View.VISIBLE);
        changeDevicesText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        changeDevicesText.setEnabled(true);
        shareText.setEnabled(true);
        gotoValueButton.setEnabled(true);
        goodsLayout.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValuationFailed() {
        showErrorState();
    }

    @Override
    public void onEmpty(int errorCode) {
        showEmptyState();
    }

    @Override
    public void onValuationLoaded(Merchant merchant, DeviceValuation averagePrice,
            GoodsInfo priceInfo) {
        // Stored before any UI change, since share, sell and the price animations read these
        // fields.
        this.merchant = merchant;
        this.priceInfo = priceInfo;
        this.averageInfo = averagePrice;
        showAveragePrice(averagePrice);
        // 数据获取结束，处理界面
        showResultContent();

        // 处理相应商户对应的数据内容
        if (bigBottomLayout.getVisibility() != View.VISIBLE) {
            bigBottomLayout.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.01F, 1.0F);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new PriceFadeInListener(this, averagePrice,
                    priceInfo));
            bigBottomLayout.startAnimation(alphaAnimation);
        } else {
            showPriceDetails(Integer.valueOf(averagePrice.averagePrice), priceInfo);
        }
    }

    // 分享内容的配置
    public void shareResult() {
        // The share text holds the model name (Build.MODEL for this phone), the average divided by
        // the goods price, and the goods name and description.
        String content = getString(StringRes.device_value_share_text,
                selectedModel == null ? Build.MODEL : selectedModel.modelName,
                Integer.valueOf(averageInfo.averagePrice) / priceInfo.price, priceInfo.name,
                priceInfo.description);

        ShareUtil.share(context, content, null, "bluetooth", getText(StringRes.share_subject),
                getText(StringRes.share_title2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the model chooser: store the pick, redraw the device info and request a new
        // valuation. Request 1 is the sell flow, and its OK result closes this screen.
        // Cancellations change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                selectedModel = (DeviceModel) data
                        .getParcelableExtra(DeviceValueActivity.EXTRA_DEVICE_MODEL);
                showDeviceInfo();
                showLoadingState();
                loadValuation();
            } else if (requestCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case IdRes.btn_title_goback:
                finish();
                break;
            case IdRes.tryAgain:
                showLoadingState();
                loadValuation();
                break;
            case IdRes.btn_gotoenvalue:
                // Compares the merchant id as text, so its numeric type does not matter. Id "104"
                // opens the web view with the valuation's url; any other merchant goes through
                // DeviceValueStepActivity with request 1.
                if (merchant != null && "104".equals("" + merchant.id)) {
                    Intent intent = new Intent(this, DeviceValueWebViewActivity.class);
                    Logger.info(pageName, "HSBurl:" + averageInfo.url);
                    intent.putExtra("url", averageInfo.url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DeviceValueStepActivity.class);
                    intent.putExtra("merchant_key", merchant);
                    intent.putExtra(
                            "device_modelinfo_key",
                            selectedModel == null ? new DeviceModel(-1, Build.MODEL, Build.BRAND,
                                    Build.MODEL, Build.BRAND) : selectedModel);
                    startActivityForResult(intent, 1);
                }

                break;
            case IdRes.emptyOperateBtn:
            case IdRes.changeDeivces:
                startActivityForResult(new Intent(DeviceValueActivity.this,
                        DeviceChooseActivity.class), 0);
                break;
            case IdRes.share:
                shareResult();
                break;
            case IdRes.tv_totidy:
                // Reads the stored merchant id, defaulting to "0". Only "104" adds the hsbid
                // extra, parsed from that same string.
                String id = PreferenceStore.getInstance(context).getString(DeviceValueManager.PREFS,
                        "merchant_id", "0");
                Intent hsbIntent = new Intent(DeviceValueActivity.this, OrdersActivity.class);
                if ("104".equals(id)) {
                    hsbIntent.putExtra("hsbid", Integer.parseInt(id));
                }

                startActivity(hsbIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_phone_value);
        // Restores a picked model after recreation. No saved key leaves it null, which means this
        // phone.
        if (savedInstanceState != null) {
            selectedModel = savedInstanceState
                    .getParcelable(DeviceValueActivity.EXTRA_DEVICE_MODEL);
        }
        valuePresenter = new DeviceValueManager(getApplicationContext());
        valuePresenter.setListener(this);
        initViews();
        showDeviceInfo();
        showLoadingState();
        loadValuation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager created in onCreate once this screen is destroyed.
        valuePresenter.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a picked model is saved, since null already means this phone.
        if (selectedModel != null) {
            outState.putParcelable(DeviceValueActivity.EXTRA_DEVICE_MODEL, selectedModel);
        }
    }

    // 获取估价信息
    private void loadValuation() {
        // Sends the UI language, the brand and model codes (Build values for this phone), the app
        // channel and the stored merchant id, which defaults to an empty string here, unlike the
        // "0" default used for the orders click.
        valuePresenter.requestValuation(getResources().getConfiguration().locale.getLanguage(),
                selectedModel == null ? Build.BRAND : selectedModel.brandCode,
                selectedModel == null ? Build.MODEL : selectedModel.modelCode, CXApplication.channel,
                PreferenceStore.getInstance(context).getString(DeviceValueManager.PREFS, "merchant_id", ""));
    }
}
