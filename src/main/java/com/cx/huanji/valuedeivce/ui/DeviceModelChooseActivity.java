/*
 * Lists the models of one brand, passed in under EXTRA_DEVICE_BRAND, and returns the tapped model
 * under DeviceValueActivity.EXTRA_DEVICE_MODEL with RESULT_OK. onCreate reads the brand before
 * initViews, which uses it for the title, and loadModels then fills the list from brand.models.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.valuedeivce.model.DeviceBrand;
import com.cx.huanji.valuedeivce.model.DeviceModel;

public class DeviceModelChooseActivity extends CXActivity implements OnClickListener,
        OnItemClickListener {
    /**
     * Intent key for the DeviceBrand parcelable that onCreate reads.
     */
    public static final String EXTRA_DEVICE_BRAND = "device_brand_key";
    private ModelAdapter modelAdapter;
    private ListView modelList;
    private DeviceBrand brand;

    private void initViews() {
        View backBtn = findViewById(IdRes.btn_title_goback);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.tv_header_title_text);
        // Without a brand the title keeps its layout text, and loadModels leaves the list empty.
        if (brand != null) {
            titleText.setText(brand.name);
        }
        modelList = (ListView) findViewById(IdRes.deviceModels);
        modelList.setOnItemClickListener(this);

        modelAdapter = new ModelAdapter(this);
        modelList.setAdapter(modelAdapter);
    }

    /**
     * Same result contract as DeviceChooseActivity, so either screen's pick reaches
     * DeviceValueActivity under one key.
     */
    private void finishWithDevice(DeviceModel device) {
        Intent intent = new Intent();
        intent.putExtra(DeviceValueActivity.EXTRA_DEVICE_MODEL, device);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadModels() {
        if (brand != null) {
            modelAdapter.setModels(brand.models);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case IdRes.btn_title_goback:
                finish();
                break;
            case IdRes.layout_totidy:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_device_model_choose);
        // Must come before initViews and loadModels, which both read brand. A missing extra leaves
        // it null.
        brand = getIntent().getParcelableExtra(EXTRA_DEVICE_BRAND);
        initViews();
        loadModels();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions without a model item return null and do nothing.
        DeviceModel device = (DeviceModel) parent.getAdapter().getItem(position);
        if (device != null) {
            finishWithDevice(device);
        }
    }
}
