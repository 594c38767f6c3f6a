/*
 * Shows the messages of one conversation, loaded from SmsRepository by thread id and address. Rows
 * are pre-checked from the ids passed in, or all of them when the whole-conversation flag is set.
 * returnResult sends the thread id, address, group key and picked ids back to GroupSMS, which
 * treats the conversation as fully picked when the number of ids equals its message count. The
 * back button, delete button and select-all box all use ReceiveClickListener.
 */
package com.cx.huanji.localcontacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.module.photo.MyApplication;
import com.cx.huanji.R;
import com.cx.huanji.localcontacts.adapter.SmsListAdapter;
import com.cx.huanji.localcontacts.bean.SmsRow;
import com.cx.huanji.tel.data.SmsRepository;
import com.cx.huanji.tel.entity.SmsItem;
import com.cx.module.launcher.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ReceiveSMSInBoxForReceiveActivity extends CXActivity {
	private ListView listView;
	SmsListAdapter adapter;
	ArrayList items = new ArrayList();
	private TextView titleView;
	private ImageView backButton;
	private RelativeLayout bottomBar;
	private Button deleteButton;
	CheckBox selectAllBox;
	/**
	 * -1 means no thread id was passed, and loadMessages then loads nothing.
	 */
	private int threadId = -1;
	private String address = null;
	/**
	 * Ids of picked messages. It starts from the "smsIds" extra and is what returnResult sends
	 * back as "select_ids".
	 */
	ArrayList selectedIds = new ArrayList();
	
	
	/** 缓存tbd **/
	private String groupKey;
	/** tbd缓存选中 **/
	private boolean checked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_smsbox_view);
		
		selectedIds.clear();

		this.threadId = getIntent().getIntExtra("thread_Id", -1);
		String titlename = getIntent().getStringExtra("smstitlename");
		address = getIntent().getStringExtra("phonenumber");

		checked = getIntent().getBooleanExtra("isChecked", false);
		groupKey = getIntent().getStringExtra("groupKey");

		ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("smsIds");
		if (ids != null) {
			selectedIds.addAll(ids);
		}

		listView = (ListView) this.findViewById(R.id.message_list);

		backButton = (ImageView) this.findViewById(R.id.iv_back);
		backButton.setOnClickListener(this.clickListener);
		bottomBar = (RelativeLayout) this.findViewById(R.id.bottom);
		bottomBar.setVisibility(View.GONE);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText(titlename);
		
		bottomBar.setVisibility(View.VISIBLE);
		deleteButton = (Button) this.findViewById(R.id.delete_sms);
		deleteButton.setOnClickListener(this.clickListener);

		selectAllBox = (CheckBox) this.findViewById(R.id.cb_all);
		selectAllBox.setOnClickListener(this.clickListener);

		loadMessages();

	}

	/**
	 * Marks a row from the incoming state. Without the whole-conversation flag, a row is checked
	 * only if its id is already in selectedIds.
	 */
	private void markIfSelected(SmsRow row){
		if(!checked){
			for (Iterator iterator = selectedIds.iterator(); iterator
					.hasNext();) {
				Integer ids = (Integer) iterator.next();
				if(ids.intValue()==row.getId()){
					//重复项
					row.checked = true;
					break;
				}
			}
		}else{
			row.checked=true;
			// 整段勾选进来时每条都算所选，交回时才不会变成一条没选
			if (!selectedIds.contains(row.getId())) selectedIds.add(row.getId());
		}
	}
	
	/**
	 * The select-all box starts checked when the number of picked ids equals the number of rows.
	 * setSelection(items.size()) scrolls to the end of the list.
	 */
	private void showList(ArrayList data) {
		adapter = new ReceiveSmsAdapter(this, this, data,0);
		selectAllBox.setChecked(data.size() == selectedIds.size());// 全选
		refreshCount();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelection(items.size());
	}

	/**
	 * Every message becomes one SmsRow carrying its type. Dates use the tel_date_format_3 pattern
	 * in the default locale.
	 */
	private void loadMessages() {
		items.clear();
		if (this.threadId != -1) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					context.getString(R.string.tel_date_format_3), Locale.getDefault());

			
			ArrayList list = SmsRepository.getSmsList(this.threadId,address);
			if (list == null) {
			} else {
				int size = list.size();
				SmsRow row = null;
				for (int i = 0; i < size; i++) {
					SmsItem smsItem  = (SmsItem) list.get(i);
					int type = smsItem.type;
					int smsId = smsItem.smsId;
					if (type == 1) {
						row = new SmsRow(smsId,
								smsItem.address, sdf.format(smsItem.date),
								smsItem.body, Integer.valueOf(type));
						markIfSelected(row);
						items.add(row);
					} else {
						row = new SmsRow(smsId,
								smsItem.address, sdf.format(smsItem.date),
								smsItem.body, Integer.valueOf(type));
						markIfSelected(row);
						items
								.add(row);
					}
				}
			}
		}
		// With no rows, the bottom bar is hidden and a toast is shown. showList is not called, so
		// adapter stays unset.
		if (items.size() > 0) {
			showList(items);
			this.bottomBar.setVisibility(View.VISIBLE);
		} else {
			this.bottomBar.setVisibility(View.GONE);
			ToastUtil.show(this, R.string.tel_no_select_sms);
		}

	}

	/**
	 * 更新选中
	 * @param count
	 */
	private void updateCount(int count) {
		// The button label gets the picked count in parentheses, e.g. label(3). Select-all is
		// checked only when every row is checked.
		if (count == 0) {
			this.deleteButton.setText(MyApplication.appContext
					.getString(R.string.tel_checked_not_import));
		} else {

			this.deleteButton.setText(MyApplication.appContext
					.getString(R.string.tel_checked_not_import)
					+ "(" + count + ")");
		}

		this.selectAllBox.setChecked(count == items.size());
	}

	/**
	 * Counts rows with their checked flag set. This can differ from selectedIds.size() when
	 * incoming ids match no row.
	 */
	private int countSelected() {
		int count = 0;
		for (SmsRow row : (ArrayList<SmsRow>) items) {
			if (row.checked) {
				count += 1;
			}
		}

		return count;
	}

	final void refreshCount() {
		updateCount(countSelected());
	}

	/**
	 * These keys are the ones GroupSMS.doRequestThreadIdRsp reads. selectedIds is sent as is;
	 * isChecked tells whether every row is still checked.
	 */
	public void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("thread_id", this.threadId);
		intent.putIntegerArrayListExtra("select_ids", selectedIds);
		intent.putExtra("groupKey", groupKey);
		intent.putExtra("isChecked", countSelected() == items.size());
		intent.putExtra("address", address);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private View.OnClickListener clickListener = new ReceiveClickListener(this);
}
