/*
 * Shows one conversation's messages as SmsRow items. They are read from another device through
 * SmsProvider when a DeviceInfo is passed, and from local messages through SmsQuery otherwise.
 * deleteSelected removes whatever pendingItems holds from messages, and returnResult hands the
 * remaining messages list back with the thread id. The header can show the contact name matched to
 * the phone number.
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
import com.cx.base.model.DeviceInfo;
import com.cx.module.photo.MyApplication;
import com.cx.huanji.R;
import com.cx.huanji.localcontacts.adapter.SmsListAdapter;
import com.cx.huanji.localcontacts.bean.SmsRow;
import com.cx.huanji.model.SmsRecord;
import com.cx.huanji.tel.SmsProvider;
import com.cx.huanji.tel.StrUtil;
import com.cx.huanji.tel.entity.ContactInfo;
import com.cx.huanji.tel.manager.ContactManager;
import com.cx.huanji.tel.query.SmsQuery;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SMSInBoxForReceiveActivity extends CXActivity{
	
	ListView listView;
	SmsListAdapter adapter;
	List messages = null;
	private ArrayList items ;
	private ImageView backButton;
	TextView titleView;
	RelativeLayout bottomBar;
	CheckBox selectAllBox;
	private Button deleteButton;
	public int selectedCount;
	ArrayList deleteCandidates = new ArrayList();
	ArrayList pendingItems = new ArrayList();
	private int type;
	private DeviceInfo device;
	private TextView markName;
	TextView menuView;
	/**
	 * Defaults to 0 when no thread_Id extra is given.
	 */
	private int threadId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_smsbox_view);
		threadId = getIntent().getIntExtra("thread_Id", 0);
		String titlename = getIntent().getStringExtra("smstitle");
		String phoneNumber = getIntent().getStringExtra("phonenumber");
		Bundle deviceBundle = getIntent().getBundleExtra("device");
		// The caller must pass a "device" bundle, since getSerializable is called on it directly.
		device = (DeviceInfo) deviceBundle.getSerializable("device");
		// type must be read before showMarkName below, which shows a contact name only when type
		// is 0.
		type = getIntent().getIntExtra("TYPE", 0);
		listView = (ListView) this.findViewById(R.id.message_list);
		markName = (TextView) this.findViewById(R.id.mark_name);
		if(!StrUtil.isEmpty(phoneNumber)){
			showMarkName(phoneNumber);
		}
		messages = new ArrayList();
		backButton = (ImageView) this.findViewById(R.id.iv_back);
		backButton.setOnClickListener(this.clickListener);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		String dealName=null;
		if(StrUtil.isEmpty(titlename)){
			dealName = context.getString(R.string.tel_unknown);
		}else{
			dealName = titlename;
		}
		titleView.setText(dealName);
		menuView=(TextView) this.findViewById(R.id.tv_menu);
		menuView.setVisibility(View.GONE);
		menuView.setText("删除");
		menuView.setOnClickListener(this.clickListener);
		bottomBar = (RelativeLayout) this.findViewById(R.id.bottom);
		bottomBar.setVisibility(View.GONE);
		deleteButton = (Button) this.findViewById(R.id.delete_sms);
		deleteButton.setOnClickListener(this.clickListener);

		selectAllBox = (CheckBox) this.findViewById(R.id.cb_all);
		selectAllBox.setOnClickListener(this.clickListener);
		
		loadSms(threadId, phoneNumber);

	}
	
	/**
	 * Each record's type is parsed as an int and its date as epoch milliseconds, so a non-numeric
	 * value throws NumberFormatException. Type 1 and other types build the same kind of row.
	 */
	private void loadSms(int threadId,String address) {
		Logger.info(pageName, "threadId="+threadId+",address="+address);
		if (device!=null) {
			items =  SmsProvider.getInstance(context).getSmsList(device, threadId, address);
		 	
		}else{
			items =  SmsQuery.getSmsList(this,threadId);
		}
		SmsRow row = null;
		if (items!=null) {
			for (int i = 0; i < items.size(); i++) {
				SmsRecord record = (SmsRecord) items.get(i);
				String type = record.getType();
				int smsId = record.getId();
				if (Integer.parseInt(type) == 1) {
					row = new SmsRow(smsId,
							record.getAddress(),new SimpleDateFormat(
									MyApplication.appContext.getString(R.string.tel_date_format_3)).format(Long.parseLong(record.getDate())), record.getBody(),
							Integer.parseInt(type));
					messages.add(row);
				} else {
					row = new SmsRow(smsId,
							record.getAddress(), new SimpleDateFormat(
									MyApplication.appContext.getString(R.string.tel_date_format_3)).format(Long.parseLong(record.getDate())), record.getBody(),
							Integer.parseInt(type));
					messages.add(row);
				}
			}
		}
		// With no rows, no adapter is created and only a toast is shown.
		if (messages.size() > 0) {
			showList(messages);
		} else {
			ToastUtil.show(this, R.string.tel_no_select_sms);
		}

	}
	
	/**
	 * The number is trimmed before lookup. The name is hidden when no contact or name is found, or
	 * when type is not 0.
	 */
	private void showMarkName(String phoneNumber) {
		ContactInfo contact = ContactManager.getInstance().findByNumber(phoneNumber.trim());
		if (contact != null && contact.name != null&&type==0) {
			markName.setVisibility(View.VISIBLE);
			markName.setText(contact.name);
		} else {
			markName.setText("");
			markName.setVisibility(View.GONE);
		}

	}

	/**
	 * Removes each row in pendingItems from messages by equality, then refreshes the list.
	 * pendingItems itself is not cleared here. adapter is only created by showList, so this needs
	 * rows to have been shown.
	 */
	final void deleteSelected() {
		if(pendingItems == null || pendingItems.size() == 0) {
			ToastUtil.show(context, "您没有选中任何数据");
		} else {
			for (Iterator iterator =  pendingItems.iterator(); iterator
					.hasNext();) {
				SmsRow row = (SmsRow) iterator.next();

				this.messages.remove(row);
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Also stores the count in selectedCount. Select-all is checked when every message is checked,
	 * which includes an empty messages list with count 0.
	 */
	private void updateCount(int count) {
		if (count == 0) {
			this.deleteButton.setText(MyApplication.appContext
					.getString(R.string.tel_checked_not_import));
		} else {

			this.deleteButton.setText(MyApplication.appContext
					.getString(R.string.tel_checked_not_import)
					+ "(" + count + ")");
		}

		this.selectAllBox.setChecked(count == this.messages.size());
		this.selectedCount = count;
	}

	final void refreshCount() {
		updateCount(countSelected());
	}

	private int countSelected() {
		int count = 0;
		for (Iterator iterator = this.messages.iterator(); iterator
				.hasNext();) {
			SmsRow row = (SmsRow) iterator.next();
			if (row.checked) {
				count += 1;
			}
		}

		return count;
	}
	
	/**
	 * The whole remaining messages list, checked or not, goes back under "messages" as a
	 * Serializable, along with "threadid".
	 */
	public void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("messages", (Serializable) this.messages);
		intent.putExtra("threadid", threadId);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * The parameter feeds the adapter, but the scroll position comes from the messages field; both
	 * are the same list when called from loadSms.
	 */
	public void showList(List messages) {
		adapter = new InboxSmsAdapter(this, this, messages,1);
		this.listView.setAdapter(adapter);
		this.listView.setDivider(null);
		this.listView.setSelection(this.messages.size());
	}

	private View.OnClickListener clickListener = new InboxClickListener(this);

}
