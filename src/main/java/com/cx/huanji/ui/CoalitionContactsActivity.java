/*
 * Lets the user build one merged contact from several source contacts passed in the intent.
 * onCreate reads the CoalitionInfo extra and a flag. initViews then gathers icons, names and phone
 * numbers from every source into three lists. Each list is shown through a ContactAdapter, or
 * hidden with its empty flag set when it has no entries. submit reads the chosen icon, names and
 * numbers back from the adapters and writes them into the first source contact's CacheContactItem.
 * It then either warns that a name or number is missing, or shows a loading dialog and starts a
 * SubmitRunnable on a new thread.
 */
package com.cx.huanji.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.localcontacts.model.CoalitionInfo;
import com.cx.huanji.ui.adapter.ContactAdapter;
import com.cx.huanji.util.IconUtil;
import com.cx.tools.log.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择不同来源数据时触发的activity
 */
public class CoalitionContactsActivity extends CXActivity {
	/**
	 * 存放用户设置完归并项后的数据，也是数据归并的内部数据
	 */
	CoalitionInfo coalition;
	/**
	 * 存放数据归并的内部数据
	 */
	List contacts;
	/**
	 * 标识进入此activity所选择的项
	 */
	private int flag;
	private GridView gridIcon;
	private ListView nameList;
	private ListView numberList;
	private List iconItems;
	private List nameItems;
	private List numberItems;
	private ContactAdapter iconAdapter;
	private ContactAdapter nameAdapter;
	private ContactAdapter numberAdapter;
	private TextView headTitle;
	private TextView iconTitle;
	private TextView nameTitle;
	private TextView numberTitle;
	private Button confirmButton;
	private final View.OnClickListener clickListener = new CoalitionClickListener(
			this);
	// 头像，名字，电话是否为空标志位
	private boolean iconEmpty = false;
	private boolean nameEmpty = false;
	private boolean numberEmpty = false;
	private LoadingDialog progressDialog = null;

	final Handler handler = new CoalitionHandler(this);

	private void initViews() {
		headTitle = (TextView) findViewById(IdRes.head_title_txt);
		headTitle.setText(getString(StringRes.tel_merge));
		ImageView backBtn = (ImageView) findViewById(IdRes.back_btn_goback);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(clickListener);
		confirmButton = (Button) findViewById(IdRes.ch_btn_confirm);
		confirmButton.setOnClickListener(clickListener);
		iconTitle = (TextView) findViewById(IdRes.lv_coalition_title1);
		nameTitle = (TextView) findViewById(IdRes.lv_coalition_title2);
		numberTitle = (TextView) findViewById(IdRes.lv_coalition_title3);
		iconTitle.setVisibility(View.GONE);
		nameTitle.setVisibility(View.GONE);
		numberTitle.setVisibility(View.GONE);
		iconItems = new ArrayList();
		nameItems = new ArrayList();
		numberItems = new ArrayList();
		gridIcon = (GridView) findViewById(IdRes.gv_icon);
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			CoalitionInfo cli = (CoalitionInfo) it.next();
			// 添加头像和昵称到相应的的数据集合中
			String icon = cli.contact.getIcon();
			String[] names = cli.contact.getNames();
			// When every name slot is null, the first slot takes the display name so that the
			// contact still offers a name choice. An empty array has no slot and offers none.
			if (names != null && names.length > 0 && isAllNull(names)) {
				names[0] = cli.contact.getName();
			}
			ArrayList numbers = cli.contact.getPhones();
			// One ContactField per source is shared, so when a contact has both an icon and names
			// the same object goes into iconItems and nameItems.
			ContactField cf = new ContactField();
			// Blank icon strings are skipped so no empty cell appears in the icon grid.
			if (icon != null && !"".equals(icon)) {
				cf.setIcon(IconUtil.decode(icon));
				iconItems.add(cf);
			}
			if (names != null && names.length > 0) {
				cf.setNames(names);
				nameItems.add(cf);
			}
			if (numbers != null) {
				Iterator cfs = numbers.iterator();
				while (cfs.hasNext()) {
					ContactField cfItem = (ContactField) cfs.next();
					// contains relies on ContactField equality, so a number held by two sources is
					// listed only once.
					if (!numberItems.contains(cfItem))
						numberItems.add(cfItem);
				}
			}

		}

		// 判断归并的时候头像栏是否有值，并且查看是否可以选择
		if (iconItems.size() > 0) {
			iconTitle.setText(getString(StringRes.tel_choose_icon));
			iconTitle.setVisibility(View.VISIBLE);
			if (iconAdapter == null) {
				iconAdapter = new ContactAdapter(
						CoalitionContactsActivity.this, iconItems,
						0, flag);
			}
			gridIcon.setAdapter(iconAdapter);
		} else {
			gridIcon.setVisibility(View.GONE);
			iconTitle.setVisibility(View.GONE);
			if (iconAdapter != null) {
				iconAdapter = null;
			}
			// submit never warns on iconEmpty, so a merge with no icons can still go ahead.
			iconEmpty = true;
		}

		// 判断归并的时候名字栏是否有值，并且查看是否可以选择
		nameList = (ListView) findViewById(IdRes.gv_name);
		// For type 0 the names gathered from all sources are dropped and only the first source's
		// names are offered; contacts must hold at least one item for get(0).
		if (coalition.type == 0) {
			nameItems.clear();
			ContactField cf = new ContactField();
			CoalitionInfo ci = (CoalitionInfo) contacts.get(0);
			cf.setNames(ci.contact.getNames());
			nameItems.add(cf);
		}
		if (nameItems.size() > 0) {
			nameTitle.setVisibility(View.VISIBLE);
			nameTitle.setText(getString(StringRes.tel_choose_name));
			if (nameAdapter == null) {
				nameAdapter = new ContactAdapter(
						CoalitionContactsActivity.this, nameItems,
						1, flag);
			}
			nameList.setAdapter(nameAdapter);

		} else {
			// With no name adapter, submit skips its name check and nameEmpty stays true, so
			// submit shows the choose-name warning and stops.
			nameEmpty = true;
			nameTitle.setVisibility(View.GONE);
			nameList.setVisibility(View.GONE);
			if (nameAdapter != null) {
				nameAdapter = null;
			}
		}
		// 判断归并的时候号码栏是否有值，并且查看是否可以选择
		numberList = (ListView) findViewById(IdRes.lv_number);
		// For type 1 only the first source's phones are offered; a null phone list leaves
		// numberItems empty and hides the section below.
		if (coalition.type == 1) {
			numberItems.clear();
			CoalitionInfo ci = (CoalitionInfo) contacts.get(0);
			ArrayList nb = ci.contact.getPhones();
			if (nb != null)
				numberItems.addAll(nb);
		}
		if (numberItems.size() > 0) {
			numberTitle.setVisibility(View.VISIBLE);
			if (flag == 203) {
				numberTitle.setText(getString(StringRes.tel_choose_multiple_choice));
			} else if(flag == 204){
                numberTitle.setText(getString(StringRes.tel_choose_name));
                nameTitle.setText(getString(StringRes.tel_choose_phone));
            }

			if (numberAdapter == null) {
				numberAdapter = new ContactAdapter(
						CoalitionContactsActivity.this, numberItems,
						2, flag);
			}
            // Only flag 203 keeps each adapter in its own list; any other flag shows the numbers
            // in nameList and the names in numberList, which matches the swapped titles set for
            // flag 204 above.
            if (flag == 203) {
				nameList.setAdapter(nameAdapter);
				numberList.setAdapter(numberAdapter);
			} else {
				nameList.setAdapter(numberAdapter);
				numberList.setAdapter(nameAdapter);
			}
		} else {
			numberTitle.setVisibility(View.GONE);
			numberList.setVisibility(View.GONE);
			if (numberAdapter != null) {
				numberAdapter = null;
			}
			// As with names, a true numberEmpty makes submit show the choose-phone warning unless
			// a number adapter resets it.
			numberEmpty = true;
		}

	}

	/**
	 * An empty array also yields true, since no slot is non-null; the caller checks the length
	 * first.
	 */
	private boolean isAllNull(String[] names) {
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null)
				return false;
		}
		return true;
	}
	
	/**
	 * The dialog is created once and reused on later submits.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.show();

	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The first source is the merge target; its icon, names and phones are replaced by the
	 * adapters' selections before the checks below run.
	 */
	final void submit() {
		CoalitionInfo ci = (CoalitionInfo) contacts.get(0);
		CacheContactItem cci = ci.contact;
		if (iconAdapter != null) {
			android.graphics.Bitmap icon = iconAdapter.getSelectedIcon();
			if (icon == null) {
				iconEmpty = false;
			} else {
				iconEmpty = false;
			}
			cci.setIcon(IconUtil.encode(icon));
		}
		if (nameAdapter != null) {
			String[] nameString = nameAdapter.getSelectedNames();
			// A null and a zero-length selection both count as no name chosen.
			if (nameString == null || nameString.length == 0) {
				nameEmpty = true;
			} else {
				nameEmpty = false;
			}
			cci.setNames(nameString);
		}
		if (numberAdapter != null) {
			ArrayList numberString = numberAdapter.getSelectedNumbers();
			if (numberString == null || numberString.size() == 0) {
				numberEmpty = true;
			} else {
				numberEmpty = false;
			}
			cci.setPhones(numberString);
		}
		// Names are checked before numbers, so with both empty only the name warning shows.
		if (nameEmpty) {
			Toast.makeText(CoalitionContactsActivity.this,
					getString(StringRes.tel_please_choose_name),
					Toast.LENGTH_SHORT).show();
		} else if (numberEmpty) {
			Toast.makeText(CoalitionContactsActivity.this,
					getString(StringRes.tel_please_choose_phone),
					Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			// The submission runs off the main thread, and the loading dialog stays up until
			// dismissProgress closes it.
			Thread t = new Thread(new SubmitRunnable(this));
			t.start();

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Back is recorded as a cancelled merge.
		EventTracker.track("click-event", "type", "contact_merge_cancel");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.coalition_contacts_activity);

		// The intent must carry a CoalitionInfo under "coalition"; its items become contacts, and
		// flag falls back to 0 when absent.
		coalition = (CoalitionInfo) getIntent().getSerializableExtra(
				"coalition");
		contacts = coalition.items;
		flag = getIntent().getIntExtra("flag", 0);
		initViews();

	}
}
