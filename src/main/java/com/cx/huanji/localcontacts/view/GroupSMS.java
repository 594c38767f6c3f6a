/*
 * Lets the user pick text messages, grouped by a key and then by conversation, and hands the
 * choice to SmsSaver. loadGroups turns a map of group key to conversations into SmsGroup rows. It
 * records fully picked conversations in threadSelection and partly picked ones as id lists in
 * sms_ids_return, and refreshSelectCount recounts from those two maps. A conversation's result
 * comes back through onActivityResult with request code 100, and doRequestThreadIdRsp moves that
 * conversation between the two maps. confirmSelection saves both maps and finishes with RESULT_OK,
 * while Back finishes with RESULT_CANCELED.
 */
package com.cx.huanji.localcontacts.view;

import android.app.Activity;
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
import com.cx.module.photo.MyApplication;
import com.cx.huanji.R;
import com.cx.huanji.localcontacts.util.SmsGroup;
import com.cx.huanji.tel.data.SmsRepository;
import com.cx.huanji.tel.data.SmsSaver;
import com.cx.huanji.tel.entity.SmsItem;
import com.cx.huanji.tel.query.SmsQuery;
import com.cx.huanji.tencent.tms.SelectionListener;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSMS extends CXActivity {

    ExpandableListView listView;
    GroupAdapter mSmsAdapter;
    /**
     * 索引
     */
    int mSmsGroupIndex;
    /**
     * 点击的短信组
     */
    SmsGroup mClickedSmsGroup;
    /**
     * The last map handed to loadGroups, mapping each group key to the conversations (SmsItem) in
     * that group.
     */
    private Map<String, List<SmsItem>> map;
    /**
     * Thread_id 短信组
     */
    protected List<SmsGroup> mGroup = new ArrayList<SmsGroup>();
    private View.OnClickListener clickListener = new ChooseFinishListener(this);
    private ImageView back;
    private Button delete;
    private TextView titlName;
    /**
     * 选择listen事件.用于短信等
     */
    private final SelectionListener selectListener = new GroupSelectionListener(this);
    /**
     * 总条目数
     */
    public static int allCount;

    /**
     * 选中map <thread_id,List<int>>
     */
    public HashMap sms_ids_return = new HashMap();
    /**
     * Maps a group key to the list of SelectedThread whose every message is picked. The same map
     * instance is given to GroupAdapter, so it is changed in place rather than replaced.
     */
    public HashMap threadSelection = new HashMap();
    /**
     * 选中子项条目数
     */
    private int mSelectCount = 0;
    /**
     * 短信的缓存
     */
    public  static HashMap mCacheHashMap = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_choose_sms);
        this.listView = (ExpandableListView)this.findViewById(R.id.list);
        selectAllButton = (CheckBox)this.findViewById(R.id.ch_cb_all);
        // The select-all box stays hidden, but refreshSelectCount still sets its checked state.
        selectAllButton.setVisibility(View.GONE);
        selectAllButton.setOnClickListener(this.clickListener);

        delete = (Button)this.findViewById(R.id.delete);
        delete.setOnClickListener(this.clickListener);

        this.titlName = (TextView)this.findViewById(R.id.tv_title);
        this.titlName.setText(MyApplication.appContext.getString(R.string.tel_select_sms));

        bottomBar = this.findViewById(R.id.bottom);
        // The bottom bar is shown only once loadGroups finds at least one group.
        bottomBar.setVisibility(View.GONE);

        back = (ImageView)this.findViewById(R.id.iv_back);
        back.setOnClickListener(this.clickListener);

        // allCount is the total from SmsQuery, taken before loading starts, and is sent back as
        // "allcount" by both finishWithResult and confirmSelection.
        allCount = SmsQuery.getSmsCount(context);
        loadData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(pageName,"onKeyDown.");
        // Back returns the current counts instead of closing without a result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void finishWithResult() {
        // The picked count is read from SmsRepository rather than from this screen's mSelectCount.
        int checkCount = SmsRepository.getCheckedCount();
        Intent intent = new Intent();
        intent.putExtra("itemchosecount", checkCount);
        intent.putExtra("allcount", allCount);
        // The counts are still attached.
        this.setResult(RESULT_CANCELED, intent);
        this.finish();
    }
    private int totalCount = 0;

    /**
     * Rebuilds the selection state from a map of group key to conversations, where each SmsItem
     * carries its message count and any ids already picked. A null or empty map shows the empty
     * view and leaves the list untouched. Example: a group with conversations of 3 and 2 messages,
     * with 3 and 1 ids picked, gets totalCount 5, selectedCount 4 and isChecked false. The first
     * conversation lands in threadSelection and the second in sms_ids_return.
     */
    final void loadGroups(Map value) {
        totalCount = 0;
        this.map = value;
        mSelectCount = 0;
        if ((this.map == null) || (this.map.isEmpty())) {
            showNoData(R.drawable.contact_nodata_sms, null);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            for (Map.Entry e : map.entrySet()) {
                String groupKey = (String) e.getKey();

                List<SmsItem> items = (List<SmsItem>) e.getValue();
                Logger.debug(pageName,"----->groupName:" + groupKey, ",value.size:", items.size());
                ArrayList<SelectedThread> selectedThreads = new ArrayList<>(items.size());
                int tempCount = 0;
                int groupCount = 0;

                // The group type ends up as the groupType of the group's last conversation.
                int sbgType = 0;
                //因为item为每个会话所拥组
                for (SmsItem smsItem : items) {
                    sbgType = smsItem.groupType;
                    tempCount += smsItem.count;
                    //拿出选中的sms_id
                    if (smsItem.selectedIds != null && smsItem.selectedIds.size() > 0) {
                        groupCount = groupCount + smsItem.selectedIds.size();
                        smsItem.allSelected = (smsItem.selectedIds.size() == smsItem.count);
                        //将选中的thread添加到缓存
                        SelectedThread thread = new SelectedThread();
                        thread.address = smsItem.address;
                        thread.threadId = smsItem.threadId;
                        thread.count = smsItem.count;
                        // A conversation whose picked ids equal its count goes into the group's
                        // thread list. Otherwise its ids are kept in sms_ids_return under the
                        // thread id followed by the address, e.g. thread 12 and address 10086 give
                        // the key "1210086".
                        if (smsItem.allSelected) {
                            selectedThreads.add(thread);
                        }else{
                            //不是全选,缓存sms_id
                            sms_ids_return.put(smsItem.threadId + smsItem.address, smsItem.selectedIds);

                        }

                    }
                    Logger.debug(pageName, "initData,csi:", smsItem);
                }
                //组选中的缓存,选中类型,选中条数,总条数,会话名
                threadSelection.put(groupKey, selectedThreads);
                // Every group, even one with nothing picked, has now been given a thread list in
                // threadSelection, possibly empty.
                totalCount = totalCount + tempCount;
                mSelectCount = mSelectCount + groupCount;
                SmsGroup smsGroup = new SmsGroup();
                smsGroup.type = sbgType;
                smsGroup.totalCount = tempCount;
                smsGroup.selectedCount = groupCount;
                smsGroup.name = groupKey;
                smsGroup.isChecked = (groupCount == tempCount);
                smsGroup.items = items;
                mGroup.add(smsGroup);
            }



            //sort方式排序
            Collections.sort(mGroup, new SmsGroupComparator(this));
            // The adapter is built once and reused on later loads. It keeps a reference to
            // threadSelection.
            if (mSmsAdapter == null) {

                mSmsAdapter = new GroupAdapter(this,this,threadSelection);
                mSmsAdapter.setSelectionListener(selectListener);
            }
            listView.setAdapter(mSmsAdapter);
            listView.setGroupIndicator(null);
            listView.setDivider(null);
            listView.setOnChildClickListener(new GroupChildClickListener(this));
            listView.setOnGroupClickListener(new GroupGroupClickListener(this));
            // Recomputes the count from the maps just filled, which overwrites the mSelectCount
            // summed in the loop.
            refreshSelectCount();
        }
    }

    /**
     * Swaps the list for the empty view and sets the given icon.
     */
    private void showNoData(int imgicon, String msg) {
        View view = this.findViewById(R.id.contact_nodata);
        ((ImageView) view.findViewById(R.id.iv_icon_nodata))
                .setImageResource(imgicon);
        ((TextView) view.findViewById(R.id.tv_tips))
                .setText(R.string.tel_sms_nodata);
        view.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);

    }

    private CheckBox selectAllButton;
    boolean mIsAllChecked = false;
    private View bottomBar;

    /**
     * Sets mIsAllChecked as a side effect. It compares against the totalCount summed by
     * loadGroups, so with nothing loaded it is true only when nothing is picked.
     */
    private boolean isAllSelected(int selectedCount) {
        this.mIsAllChecked = (selectedCount == totalCount);
        return this.mIsAllChecked;
    }

    /**
     * Counts picked messages from the current state rather than incrementally. A checked group
     * adds its whole totalCount, a fully picked conversation adds its count, and any other
     * conversation adds the size of its list in sms_ids_return, or 0 if it has none. Example: an
     * unchecked group with a fully picked conversation of 4 and a partial one with 2 ids gives 6.
     */
    final void refreshSelectCount() {
        mSelectCount = 0;
        int i;
        for (i = 0; i < mGroup.size(); i++) {
            SmsGroup g = mGroup.get(i);
            if (g.isChecked) {
                mSelectCount += g.totalCount;
                continue;
            }
            for (SmsItem smsItem : (List<SmsItem>) g.items) {
                if (smsItem.allSelected) {
                    mSelectCount += smsItem.count;
                    continue;
                }
                ArrayList idList = (ArrayList) sms_ids_return.get(smsItem.threadId + smsItem.address);
                mSelectCount = (mSelectCount + ((idList != null) ? idList.size() : 0));
            }
        }
        // The delete button shows the count in brackets, e.g. label[6], and the bare label at 0.
        if(mSelectCount>0){
            delete.setText(MyApplication.appContext.getString(R.string.tel_checked_not_import) + "[" + mSelectCount + "]");

        }else{
            delete.setText(MyApplication.appContext.getString(R.string.tel_checked_not_import));
        }

        selectAllButton.setChecked(isAllSelected(mSelectCount));
    }

    /**
     * The RESULT_OK result reports itemchosecount 0 and allcount as the total minus what is
     * picked, e.g. 100 - 30 = 70. saveSelection runs on this thread before SaveSelectionTask
     * starts on a new one, and both happen before finish().
     */
    public void confirmSelection() {
        Logger.info(pageName,"mSelectCount="+mSelectCount);
        final Intent intent = new Intent();
        intent.putExtra("itemchosecount", 0);
        intent.putExtra("allcount", allCount - mSelectCount);
        setResult(Activity.RESULT_OK, intent);
        saveSelection();
        new Thread(new SaveSelectionTask(this)).start();
        finish();
    }

    /**
     * 保存选中
     */
    public void saveSelection() {
        // Joins the thread ids of fully picked conversations from every group, and every id from
        // every list in sms_ids_return, into two comma-separated strings.
        StringBuffer idsSbf = new StringBuffer("");
        StringBuffer threadIdsSbf = new StringBuffer("");
        for (Object obj : threadSelection.entrySet()) {
            Map.Entry<String, ArrayList<SelectedThread>> entry = (Map.Entry) obj;
            ArrayList<SelectedThread> value= entry.getValue();
            Logger.info(pageName,"threadEntryMap : " + entry.getKey()+",value = "+entry.getValue().size());
            for (SelectedThread thread : value) {
                threadIdsSbf.append(thread.threadId + ",");
            }

        }
        if (sms_ids_return == null || sms_ids_return.size() < 0) {
        } else {


            for (Object obj : sms_ids_return.entrySet()) {
                Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry) obj;

                ArrayList<Integer> sms_ids = entry.getValue();
                for (Integer id : sms_ids) {
                    idsSbf.append(id + ",");
                }

            }
        }
        String smsIds = idsSbf.toString();
        // Drops the trailing comma, e.g. "4,9," becomes "4,9". With nothing picked the string
        // stays empty.
        if (smsIds.length() > 0) {
            smsIds = smsIds.substring(0, smsIds.lastIndexOf(","));
        }
        String threadIds = threadIdsSbf.toString();
        if (threadIds.length() > 0) {
            threadIds = threadIds.substring(0, threadIds.lastIndexOf(","));
        }
        Logger.info(pageName, "idsSbf:" + smsIds);
        Logger.info(pageName, "threadIdsSbf:" + threadIds);
        SmsSaver.save(threadIds,smsIds);
    }

    public void loadData() {
        new LoadSmsTask(this, this).execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 100 is acted on; any other result leaves the selection
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    doRequestThreadIdRsp(resultCode, data);
                    break;
            }
        }

    }

    /**
     * The conversation whose detail screen was opened. doRequestThreadIdRsp does nothing while it
     * is null.
     */
    SmsItem clickItem;

    /**
     * Handles the result from ReceiveSMSInBoxForReceiveActivity. clickItem, mSmsGroupIndex and
     * mClickedSmsGroup must already point at the tapped conversation and its group. The result must
     * carry "select_ids", because ids.size() is read without a null check.
     */
    private void doRequestThreadIdRsp(int resultCode, Intent data) {
        if(null == clickItem){
            return;
        }
        int threadId = data.getIntExtra("thread_id", -1);
        String pId = data.getStringExtra("groupKey");
        String address = data.getStringExtra("address");
        ArrayList<Integer> ids = data.getIntegerArrayListExtra("select_ids");
        //按照个数判断
        boolean isSelectAll = clickItem.count == ids.size();
        // A conversation is fully picked only when the returned id count equals its message count:
        // 5 of 5 is full, 2 of 5 is partial.
        clickItem.allSelected = isSelectAll;

        // 组的id和选中的组关联
        ArrayList<SelectedThread> threads = (ArrayList<SelectedThread>) threadSelection.get(pId);
        // Looks up the conversation's existing entry, if any, in its group's thread list by
        // clickItem's thread id.
        SelectedThread selectedThread = null;
        if(threads!=null){
            for (SelectedThread candidate : threads) {

                if (candidate.threadId == clickItem.threadId) {
                    selectedThread = candidate;
                    break;
                }
            }
        }
        //子项全选时,存储具体的选中threadId

        boolean groupChecked = true;

        // A full pick drops any partial id list and adds a SelectedThread, creating the group's
        // list if needed. A partial pick stores the ids and takes the conversation out of the
        // group's thread list. The key uses thread_id and address from the result, so they must
        // match clickItem's for it to line up with the key built in loadGroups.
        if (isSelectAll) {
            //移除发送忽略的集合sms_ids_return
            sms_ids_return.remove(threadId + address);
            if(selectedThread==null){
                selectedThread   = new SelectedThread();
                selectedThread.address = clickItem.address;
                selectedThread.threadId = clickItem.threadId;
                selectedThread.count = clickItem.count;
                //发送选中的时候，将移除的都加进去
                if(!threadSelection.containsKey(pId)){
                    ArrayList<SelectedThread> newThreads = new ArrayList<>();
                    threadSelection.put(pId,newThreads);
                }
                ArrayList<SelectedThread> groupThreads = (ArrayList<SelectedThread>) threadSelection.get(pId);

                groupThreads.add(selectedThread);

            }

        } else {
            sms_ids_return.put(threadId + address, ids);
            if (selectedThread!= null) {
                if(threadSelection.containsKey(pId)){
                    ArrayList<SelectedThread> groupThreads = (ArrayList<SelectedThread>) threadSelection.get(pId);
                    groupThreads.remove(selectedThread);
                }

            }
        }
        //判断组的选择状态

        for (SmsItem item : (List<SmsItem>) mGroup.get(mSmsGroupIndex).items) {

            // The group is checked only if every conversation in the group at mSmsGroupIndex is
            // fully picked; an empty group stays checked.
            if (!item.allSelected) {
                groupChecked = false;
                break;
            } else {
                groupChecked = true;
            }
        }
        // The flag is written to mClickedSmsGroup, while it was computed from the group at
        // mSmsGroupIndex, so both must refer to the same group.
        mClickedSmsGroup.isChecked = groupChecked;
        Logger.info(pageName,"doRequestThreadIdRsp:groupChecked="+groupChecked+",mClickCacheSmsGroup.isChecked="+mClickedSmsGroup.isChecked+",name="+ mClickedSmsGroup.name);

        mSmsAdapter.notifyDataSetChanged();
        refreshSelectCount();

        Logger.debug(pageName, "doRequestThreadIdRsp,threadId=",threadId,",address=",address,"，mSelectIds.size:",ids.size());


    }


}
