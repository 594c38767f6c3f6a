/*
 * Lets the user pick a device model, either by browsing brands or by typing a search, and returns
 * it as an activity result. onCreate binds to the shared DeviceModelManager, registers this screen
 * as its listener and asks for brands. The manager answers through onBrandsLoaded or
 * onBrandsLoadFailed, which switch among the loading, content and error panels. Typed text runs
 * the manager's search into a separate model list. A picked model, whether tapped here or returned
 * from a child screen with request code 0, is put under DeviceValueActivity.EXTRA_DEVICE_MODEL and
 * ends the screen with RESULT_OK.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.localcontacts.util.OnLetterChangedListener;
import com.cx.huanji.localcontacts.util.SideBar;
import com.cx.huanji.ui.widget.FlowLayout;
import com.cx.huanji.valuedeivce.BrandLoadListener;
import com.cx.huanji.valuedeivce.DeviceModelManager;
import com.cx.huanji.valuedeivce.model.DeviceBrand;
import com.cx.huanji.valuedeivce.model.DeviceModel;

import java.util.List;

public class DeviceChooseActivity extends CXActivity implements TextWatcher, OnClickListener,
        OnItemClickListener, OnLetterChangedListener, BrandLoadListener {
    private BrandAdapter brandAdapter;
    private ModelAdapter modelAdapter;
    private ListView brandList;
    private EditText searchInput;
    private ListView modelList;
    private View loadingLayout;
    private View contentLayout;
    private View errorLayout;
    private View headerView;
    private View emptyLayout;
    private TextView fastPositionText;
    private SideBar sideBar;
    private DeviceModelManager devicePresenter;

    /**
     * Must run after setContentView and before any manager callback, because showHotBrands reads
     * headerView and afterTextChanged uses modelList and emptyLayout. The hot-brand header and the
     * "no results" footer are attached before each setAdapter call, as older ListView versions
     * require, and the footer starts hidden.
     */
    private void initViews() {
        View backBtn = findViewById(IdRes.btn_title_goback);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.tv_header_title_text);
        titleText.setText(StringRes.device_brand_choose_head_title);
        modelList = (ListView) findViewById(IdRes.deviceModels);
        modelList.setOnItemClickListener(this);
        searchInput = (EditText) findViewById(IdRes.inputText);
        brandList = (ListView) findViewById(IdRes.deviceBrands);
        fastPositionText = (TextView) findViewById(IdRes.tv_fast_position);
        sideBar = (SideBar) findViewById(IdRes.sideBar);
        loadingLayout = findViewById(IdRes.loadingLayout);
        contentLayout = findViewById(IdRes.contentLayout);
        errorLayout = findViewById(IdRes.ll_net_error);

        sideBar.setTextView(fastPositionText);
        sideBar.setOnTouchingLetterChangedListener(this);
        searchInput.addTextChangedListener(this);
        brandAdapter = new BrandAdapter(this);
        headerView = LayoutInflater.from(this).inflate(LayoutRes.device_brand_choose_head_layout,
                null);
        brandList.addHeaderView(headerView);
        brandList.setAdapter(brandAdapter);
        modelAdapter = new ModelAdapter(this);
        emptyLayout = LayoutInflater.from(this).inflate(LayoutRes.search_empty_layout, null);
        modelList.addFooterView(emptyLayout);
        emptyLayout.setVisibility(View.GONE);
        modelList.setAdapter(modelAdapter);
        findViewById(IdRes.tryAgain).setOnClickListener(this);
    }

    /**
     * Each of the three show methods leaves exactly one of the loading, content and error panels
     * visible.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Appends one clickable label per hot brand to the header's FlowLayout, and
     * HotBrandClickListener handles each click with that label's brand. Existing labels are not
     * removed first.
     */
    private void showHotBrands(List<DeviceBrand> hotBrands) {
        LayoutInflater inflater = LayoutInflater.from(this);
        FlowLayout hotBrandLayout = (FlowLayout) headerView.findViewById(IdRes.hotDeviceBands);
        TextView brandItem;
        for (final DeviceBrand brand : hotBrands) {
            brandItem = (TextView) inflater.inflate(LayoutRes.hot_device_brand_item_layout, null);
            brandItem.setText(brand.name);
            brandItem.setOnClickListener(new HotBrandClickListener(this, brand));
            hotBrandLayout.addView(brandItem);
        }
    }

    /**
     * Uses the key that DeviceValueActivity reads back in its onActivityResult.
     */
    private void finishWithDevice(DeviceModel device) {
        Intent intent = new Intent();
        intent.putExtra(DeviceValueActivity.EXTRA_DEVICE_MODEL, device);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBrandsLoadFailed() {
        showError();
    }

    /**
     * The SideBar reports a letter, and the adapter returns -1 when no brand has that section, so
     * the list stays put. Adapter positions do not count the header, so the header count is added:
     * with one header and a first match at adapter position 5, row 6 is selected.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        int position = brandAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            brandList.setSelection(position + brandList.getHeaderViewsCount());
        }
    }

    @Override
    public void onBrandsLoaded(List<DeviceBrand> allBrands, List<DeviceBrand> hotBrands) {
        showContent();
        showHotBrands(hotBrands);
        brandAdapter.setBrands(allBrands);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Searches on every edit. Whitespace-only input hides the result list, but the search itself
     * gets the untrimmed text. The footer appears only when a search returns zero models, and it
     * is hidden again as soon as one matches.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String inputText = s.toString();
        if (TextUtils.isEmpty(inputText.trim())) {
            modelList.setVisibility(View.GONE);
        } else {
            modelList.setVisibility(View.VISIBLE);
            List<DeviceModel> searchResult = devicePresenter.search(inputText);
            if (searchResult.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            modelAdapter.setModels(searchResult);
        }
    }

    /**
     * Passes a model returned under request code 0 straight back as this screen's own result.
     * Cancelled results and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            finishWithDevice((DeviceModel) data
                    .getParcelableExtra(DeviceValueActivity.EXTRA_DEVICE_MODEL));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case IdRes.btn_title_goback:
                finish();
                break;
            case IdRes.tv_totidy:
                startActivity(new Intent(DeviceChooseActivity.this, OrdersActivity.class));
                break;
            // Retry after a failed load: show the spinner again and repeat the same request, which
            // reports back through the same listener callbacks.
            case IdRes.tryAgain:
                showLoading();
                devicePresenter.loadBrands();
                break;
        }
    }

    /**
     * The listener is set before loadBrands so the callback reaches this screen, and initViews
     * runs before showLoading because the panels must be bound first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_device_choose);
        devicePresenter = DeviceModelManager.getInstance(getApplicationContext());
        devicePresenter.setListener(this);
        initViews();
        showLoading();
        devicePresenter.loadBrands();
    }

    /**
     * The search footer has no data item, so tapping it yields null and is skipped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceModel device = (DeviceModel) parent.getAdapter().getItem(position);
        if (device != null) {
            finishWithDevice(device);
        }
    }
}
