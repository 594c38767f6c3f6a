/*
 * Lets the user select call-log records, grouped by date in an expandable list. loadCallLog starts
 * LoadCallLogTask. loadGroups takes a map of date to records, builds one GroupInfo per date,
 * pre-selects records already tagged DEL, sorts the groups and installs GroupContactsAdapter. The
 * adapter reports selection changes through SelectionCallback, and updateCheckedCount keeps the
 * count, the select-all box and the button label in step. Back returns RESULT_CANCELED through
 * finishWithResult. finishWithDelete returns RESULT_OK, hands the selected ids to DeletedRecords
 * and starts DeleteRunnable on a new thread.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.module.photo.MyApplication;
import com.cx.huanji.StringRes;
import com.cx.huanji.localcontacts.util.GroupInfo;
import com.cx.huanji.tel.db.CallLogDao;
import com.cx.huanji.tel.entity.CallLogRecord;
import com.cx.huanji.tel.entity.RecordAction;
import com.cx.huanji.tel.manager.ChosenItems;
import com.cx.huanji.tel.manager.DeletedRecords;
import com.cx.huanji.tencent.tms.SelectionListener;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupContactsRecord extends CXActivity
{
  private TextView titleView;
  private ImageView backView;
  ExpandableListView listView;
  GroupContactsAdapter groupAdapter;
  private CheckBox selectAllBox;
  private Button deleteButton;
  private View bottomBar;
  /**
   * Total call-log count read from CallLogDao in onCreate. It is static, so both finish paths
   * report the latest instance's value.
   */
  public static int allCount;
  public int totalChildCount = 0;
  ArrayList groups = new ArrayList();
  private HashMap groupMap = new HashMap();
  /**
   * Ids of selected records. loadGroups seeds it from records tagged DEL, and it is passed to
   * DeletedRecords on delete.
   */
  public ArrayList selectedIds = new ArrayList();
  public int checkedCount = 0;
  static Context appContext;

  private View.OnClickListener clickListener = new GroupClickListener(this);

  private final SelectionListener operationCallback = new SelectionCallback(this);

  private void showEmptyView(int resIconId, String resTextId)
  {
    View view = findViewById(IdRes.contact_nodata);
    ((ImageView)view.findViewById(IdRes.iv_icon_nodata)).setImageResource(resIconId);
    ((TextView)view.findViewById(IdRes.tv_tips)).setText(StringRes.tel_calllog_nodata);
    view.setVisibility(View.VISIBLE);
  }

  final void loadGroups(Map items)
  {
    // Null or empty input shows the no-call-log panel and hides the list, leaving the bottom bar
    // hidden as onCreate set it.
    if ((items == null) || (items.isEmpty())) {
      showEmptyView(DrawableRes.contact_nodata_call, null);
      this.listView.setVisibility(View.GONE);
      return;
    }
    this.bottomBar.setVisibility(View.VISIBLE);

    this.groups.clear();
    this.groupMap.clear();

    this.totalChildCount = 0;
    for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
      String date = (String)entry.getKey();
      List calls = (List)entry.getValue();

      // The group id is taken from the last record in the date's list, so it stays 0 for an empty
      // list.
      int lastId = 0;
      for (CallLogRecord call : (List<CallLogRecord>) calls) {
        lastId = call.groupId;
        if (call.action == RecordAction.DEL.getValue()) {
          this.selectedIds.add(Integer.valueOf(call.id));
          Logger.debug(this.pageName, "_id:" + call.id + ",v.number:" + call.number);
        }
      }

      GroupInfo g = new GroupInfo();
      g.name = date;
      g.id = lastId;
      g.items = calls;
      this.groups.add(g);
      // Sums records across groups, e.g. 3 records on one date and 2 on another give 5, which
      // isAllChecked compares with checkedCount.
      this.totalChildCount += calls.size();
    }

    // Groups come out in the map's own iteration order, so they are sorted by GroupComparator
    // before the adapter is created.
    Collections.sort(this.groups, new GroupComparator(this));

    this.groupAdapter = new GroupContactsAdapter(this, this);
    this.groupAdapter.setSelectionListener(this.operationCallback);
    this.listView.setAdapter(this.groupAdapter);

    this.listView.setOnGroupClickListener(new GroupExpandListener(this));

    this.listView.setGroupIndicator(null);
    this.listView.setDivider(null);
    // The select-all box and the button label start from the number of pre-selected DEL records.
    updateCheckedCount(this.selectedIds.size());
  }

  private void deleteSelectedContacts()
  {
    DeletedRecords.setIds(this.selectedIds);
  }

  final void finishWithResult()
  {
    int itemchosecount = ChosenItems.getCount();
    Intent data = new Intent();
    data.putExtra("itemchosecount", itemchosecount);
    data.putExtra("allcount", allCount);
    setResult(RESULT_CANCELED, data);
    finish();
  }

  public void deleteSelectedRecords()
  {
    deleteSelectedContacts();
  }

  public void finishWithDelete() {
    Intent data = new Intent();
    data.putExtra("itemchosecount", 0);
    // The reported total drops by the checked count, e.g. 120 records with 3 checked reports 117.
    // The ids are handed to DeletedRecords before the delete thread starts.
    data.putExtra("allcount", allCount - this.checkedCount);
    setResult(RESULT_OK, data);
    deleteSelectedRecords();
    new Thread(new DeleteRunnable(this)).start();
    finish();
  }

  public void updateCheckedCount(int count)
  {
    this.checkedCount = count;
    this.selectAllBox.setChecked(isAllChecked());
    // Zero shows the plain label; otherwise the count is appended in brackets, e.g. 4 gives the
    // label followed by "[4]".
    this.deleteButton.setText(this.checkedCount == 0 ? MyApplication.appContext.getString(StringRes.tel_checked_not_import) : 
      MyApplication.appContext.getString(StringRes.tel_checked_not_import) + "[" + this.checkedCount + "]");
  }

  public void loadCallLog()
  {
    new LoadCallLogTask(this, this).execute(new Void[0]);
  }

  public boolean isAllChecked()
  {
    // Equal counts mean all checked, including 0 of 0 before anything has loaded.
    return this.totalChildCount == this.checkedCount;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.contact_choose_contactsrecord);
    appContext = getApplicationContext();

    this.listView = ((ExpandableListView)findViewById(IdRes.list));
    this.titleView = ((TextView)findViewById(IdRes.tv_title));
    this.titleView.setText(MyApplication.appContext.getString(StringRes.tel_select_calllog));

    this.selectAllBox = ((CheckBox)findViewById(IdRes.ch_cb_all));
    this.selectAllBox.setVisibility(View.GONE);
    this.selectAllBox.setOnClickListener(this.clickListener);

    this.backView = ((ImageView)findViewById(IdRes.iv_back));
    this.backView.setOnClickListener(this.clickListener);

    this.bottomBar = findViewById(IdRes.bottom);
    // Stays hidden until loadGroups finds at least one date.
    this.bottomBar.setVisibility(View.GONE);
    this.deleteButton = ((Button)findViewById(IdRes.delete));
    this.deleteButton.setText(getString(StringRes.tel_choose_uninsert));
    this.deleteButton.setOnClickListener(this.clickListener);

    // The count is read before loading starts, so finishWithResult and finishWithDelete have it.
    allCount = CallLogDao.getCount(appContext);
    loadCallLog();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    Logger.debug(this.pageName, "onKeyDown.");
    boolean result = false;
    // Back sets a result and finishes instead of using the default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      finishWithResult();result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }return result;
  }
}
