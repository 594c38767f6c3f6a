/*
 * Shows one cached contact's details as a single list. onCreate reads the CacheContactItem and an
 * icon resource id from the launching intent's extras, initViews binds the header views, and
 * loadDetailItems flattens the contact's field lists into sectioned rows for ContactDetailAdapter.
 * Both extras are read without checks, so the intent must carry "random" as an Integer and
 * "CacheContactItem" as the contact. initViews has to run first because loadDetailItems writes
 * into the list and name views that initViews looks up.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.module.photo.MyApplication;
import com.cx.huanji.StringRes;
import com.cx.huanji.localcontacts.adapter.ContactDetailAdapter;
import com.cx.huanji.localcontacts.bean.ContactDetailItem;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;

import java.util.ArrayList;

public class ContactDetailActivity extends CXActivity {
    private Context activityContext;
    private TextView titleView;
    private ImageView iconView;
    private ListView contactListView;
    private ContactDetailAdapter detailAdapter;
    /**
     * Rows in display order, mixing section headers and field rows. It is only ever appended to,
     * so it is filled once per activity, from onCreate.
     */
    private ArrayList detailItems = new ArrayList();
    private TextView nameView;
    private CacheContactItem cacheItem;
    /**
     * Click handler for the back arrow, bound in initViews.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);

    private void initViews() {
        this.iconView = (ImageView) findViewById(IdRes.icon);
        // The "random" extra is used directly as a drawable resource id; a missing extra or a
        // non-Integer value throws here.
        this.iconView.setImageResource(((Integer) getIntent().getExtras().get("random")).intValue());

        this.titleView = (TextView) findViewById(IdRes.tv_title);
        this.titleView.setText(MyApplication.appContext.getString(StringRes.tel_detail));

        this.contactListView = (ListView) findViewById(IdRes.contact_detail_list);

        findViewById(IdRes.iv_back).setOnClickListener(this.backClickListener);

        this.nameView = (TextView) findViewById(IdRes.name);
    }

    /**
     * Each of the seven categories becomes a header row, built from a type code and its label,
     * followed by one row per field tagged with the same code: phones 0, emails 1, IMs 2,
     * nicknames 3, websites 4, addresses 5, groups 6. A null or empty list adds nothing, not even
     * the header. For a contact with two phones and one email, the rows are header 0, phone,
     * phone, header 1, email.
     */
    private void loadDetailItems() {
        if ((this.cacheItem.getPhones() != null) && (this.cacheItem.getPhones().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(0, MyApplication.appContext.getString(StringRes.tel_phone)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getPhones()) {
                this.detailItems.add(new ContactDetailItem(cf, 0));
            }
        }

        if ((this.cacheItem.getEmails() != null) && (this.cacheItem.getEmails().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(1, MyApplication.appContext.getString(StringRes.tel_email)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getEmails()) {
                this.detailItems.add(new ContactDetailItem(cf, 1));
            }
        }

        if ((this.cacheItem.getIms() != null) && (this.cacheItem.getIms().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(2, MyApplication.appContext.getString(StringRes.tel_im)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getIms()) {
                this.detailItems.add(new ContactDetailItem(cf, 2));
            }
        }

        if ((this.cacheItem.getNicknames() != null) && (this.cacheItem.getNicknames().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(3, MyApplication.appContext.getString(StringRes.tel_nickname)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getNicknames()) {
                this.detailItems.add(new ContactDetailItem(cf, 3));
            }
        }

        if ((this.cacheItem.getWebsites() != null) && (this.cacheItem.getWebsites().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(4, MyApplication.appContext.getString(StringRes.tel_website)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getWebsites()) {
                this.detailItems.add(new ContactDetailItem(cf, 4));
            }
        }

        if ((this.cacheItem.getAddresses() != null) && (this.cacheItem.getAddresses().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(5, MyApplication.appContext.getString(StringRes.tel_address)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getAddresses()) {
                this.detailItems.add(new ContactDetailItem(cf, 5));
            }
        }

        if ((this.cacheItem.getGroupNames() != null) && (this.cacheItem.getGroupNames().size() > 0)) {
            this.detailItems.add(new ContactDetailItem(6, MyApplication.appContext.getString(StringRes.tel_groupname)));
            for (ContactField cf : (ArrayList<ContactField>) this.cacheItem.getGroupNames()) {
                this.detailItems.add(new ContactDetailItem(cf, 6));
            }
        }

        // The adapter is built only after every section has been appended, so the list shows all
        // rows on first draw.
        this.detailAdapter = new ContactDetailAdapter(this.activityContext, this.detailItems);
        this.contactListView.setAdapter(this.detailAdapter);

        this.nameView.setText(this.cacheItem.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_contact_detail);
        this.activityContext = this;

        // The contact must be present and non-null, since loadDetailItems dereferences it without
        // checks.
        this.cacheItem = (CacheContactItem) getIntent().getExtras().get("CacheContactItem");
        initViews();
        loadDetailItems();
    }
}
