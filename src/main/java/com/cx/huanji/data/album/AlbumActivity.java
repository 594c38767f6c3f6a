/*
 * Screen that shows one of three image lists from the tidy data in a grid with sticky headers and
 * lets the user select images. The "type" extra chooses the list, and "positions" restores an
 * earlier selection. The adapter reports each change through onSelectionChanged, which refreshes
 * the count on the process button. Pressing that button returns the selected items and their
 * positions to the caller, using the list type as the result code.
 */
package com.cx.huanji.data.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.cx.base.CXActivity;
import com.cx.huanji.data.tidy.TidyData;
import com.cx.huanji.data.tidy.TidyManager;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.module.data.model.ImageItem;
import com.cx.module.quest.widget.stickygridheaders.StickyGridHeadersGridView;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumActivity extends CXActivity implements View.OnClickListener,SelectionListener {
    
    private TidyData dataSource;
    private StickyGridHeadersGridView gridView;
    private Button processButton;
    private CheckBox selectAllBox;
    private AlbumAdapter adapter;
    private int listType;

    private void onSelectAllChanged() {
        boolean checkedAll = selectAllBox.isChecked();
        // The checkbox state after the click is passed to the adapter to select or clear every
        // item.
        adapter.selectAll(checkedAll);        
    }

    private void showSelectedCount(int selectedCount) {
        String format = getString(StringRes.selected_sure);
        // The resource string is a format pattern that takes the count; for example, 3 selected
        // images fills its placeholder with 3.
        String buttonText = String.format(format, selectedCount);
        processButton.setText(buttonText);        
    }

    @Override
    public void onSelectionChanged(int position, boolean isSelected, int curSelectedCount) {
        showSelectedCount(curSelectedCount);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_process) {
            Intent result = new Intent();
    		ArrayList array = adapter.getSelectedItems();
    		ArrayList positions = adapter.getSelectedPositions();
    		result.putParcelableArrayListExtra("data", array);
    		result.putIntegerArrayListExtra("positions", positions);
            // The list type from the intent is used as the result code, so the caller can tell
            // which list the returned items and positions came from.
            setResult(listType ,result);
            finish();
            
        } else if (id == IdRes.checkbox_all) {
            onSelectAllChanged();

        } else if (id == IdRes.back_btn_goback) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.album_main);
        
        
        findViewById(IdRes.back_btn_goback).setOnClickListener(this);
        processButton = (Button) findViewById(IdRes.btn_process);
        gridView = (StickyGridHeadersGridView) findViewById(IdRes.gridview);

        findViewById(IdRes.btn_process).setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(IdRes.checkbox_all);

        selectAllBox.setOnClickListener(this);
        
        dataSource = TidyManager.getInstance(context)
                .getTidyData();
        
        // A missing "type" extra defaults to 40, the first of the three lists.
        listType = getIntent().getIntExtra("type", 40);
        
        // "type" 为 40、41、42 时分别取三类图片列表
        List datas = null;
        if(listType == 40){
        	datas = dataSource.getSimilarImages();
        }else if(listType == 41){
        	datas = dataSource.getPoorImages();
        }else if(listType == 42){
        	datas = dataSource.getScreenshotImages();
        }
        // Another type, or no list from the data source: an empty grid.
        if (datas == null) {
            datas = new ArrayList();
        }
        
        if (datas != null) {
            // The list is sorted before the adapter is built, so the positions passed in and the
            // ones returned both refer to indexes in this sorted order.
            Collections.sort(datas, ImageItem.SORT_COMPARATOR);
        
            adapter = new AlbumAdapter(this, datas);
        
            adapter.setSelectionListener(this);
        
            ArrayList<Integer> positions = getIntent().getIntegerArrayListExtra("positions");
            // positions is null when the caller passed no "positions" extra.
            adapter.setSelectedPositions(positions);       
            Logger.debug(pageName, "extra="+listType+", selectedPositions:" + positions);
        }
        // The count is shown right away, because the restored positions may already have selected
        // items before any change is reported.
        showSelectedCount(adapter.getSelectedCount());
        gridView.setAdapter(adapter);
    }
}
