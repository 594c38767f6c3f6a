/*
 * Adapter for the expandable My phone list: a header row for each DeviceGroup and a row for each
 * device. setGroups copies the groups, expands them all and reports each group's count through
 * QuestCallback. While loading, it then posts a request for the page after the last group's type.
 * A click on a device goes to openDevice, which either links to a shared device or opens one of my
 * old phones in ScrollOldPhoneActivity.
 */
package com.cx.launcher.oldphone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.helper.LauncherHelper;
import com.cx.launcher.ui.ScrollOldPhoneActivity;
import com.cx.module.launcher.model.Device;
import com.cx.module.quest.callback.QuestCallback;
import com.cx.module.quest.data.DeviceGroup;
import com.cx.module.quest.ui.QuestLinkDeviceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The My phone device list: group headers (old_phone_head_view, also the pinned header) and one
 * row per device. While loading, each new set of groups asks the screen for the next entry.
 */
public class DeviceGroupAdapter extends BaseExpandableListAdapter {
	private final Context context;
	/**
	 * Raw list; each element is cast to DeviceGroup in getGroup.
	 */
	private ArrayList groups;
	private final ExpandableListView listView;
	private final QuestCallback callback;
	/**
	 * Set by the screen. While true, every setGroups call asks for the next page.
	 */
	private boolean loading;

	public DeviceGroupAdapter(Context context, ArrayList groups, ExpandableListView listView, QuestCallback callback) {
		this.context = context;
		this.groups = groups;
		this.listView = listView;
		this.callback = callback;
		// The click listener is set here, so building the adapter is enough for device rows to
		// respond.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return openDevice(groupPosition, childPosition);
			}
		});
	}

	/** One of my old phones (not myself, the first) opens its launcher; a shared phone (fans, others) is linked to. */
	boolean openDevice(int groupPosition, int childPosition) {
		// Any group whose type is not 0 opens the link screen for that device, whatever the row.
		if (getGroup(groupPosition).type != 0) {
			context.startActivity(new Intent(context, QuestLinkDeviceActivity.class).putExtra("curDevice",
					getChild(groupPosition, childPosition)));
			return true;
		}
		// Returning false leaves child 0 of a type 0 group unhandled, so that row opens nothing.
		if (childPosition == 0)
			return false;
		context.startActivity(LauncherHelper.buildIntent(getChild(groupPosition, childPosition))
				.setClass(context, ScrollOldPhoneActivity.class).putExtra("oneOldphonePosition", childPosition - 1));
		return true;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setGroups(ArrayList groups) {
		// The groups are copied, so later changes to the caller's list do not show until the next
		// setGroups.
		this.groups = new ArrayList(groups);
		notifyDataSetChanged();
		for (int i = 0; i < getGroupCount(); i++) {
			listView.expandGroup(i);
			// Counts go to the callback for every group on every call, including groups that were
			// already shown.
			callback.onCountChanged(getGroup(i).type, getChildrenCount(i));
		}
		if (loading && getGroupCount() > 0) {
			final int lastType = getGroup(getGroupCount() - 1).type;
			// The request is posted to the list view's queue, so it runs after this call returns.
			// The type is captured now, so a later setGroups cannot change which page is
			// requested.
			listView.post(new Runnable() {
				@Override
				public void run() {
					callback.onPageRequest(lastType);
				}
			});
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).devices.size();
	}

	@Override
	public DeviceGroup getGroup(int groupPosition) {
		return (DeviceGroup) groups.get(groupPosition);
	}

	@Override
	public Device getChild(int groupPosition, int childPosition) {
		return (Device) getGroup(groupPosition).devices.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change when groups are replaced.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.old_phone_head_view, parent, false);
		// The bounds check leaves the recycled header as it was for a position outside the groups.
		if (groupPosition >= 0 && groupPosition < getGroupCount()) {
			DeviceGroup group = getGroup(groupPosition);
			((TextView) view.findViewById(R.id.tv_group_name)).setText(group.name);
			((TextView) view.findViewById(R.id.tv_group_count)).setText(String.valueOf(group.devices.size()));
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.old_phone_device_item, parent, false);
		Device device = getChild(groupPosition, childPosition);
		TextView name = (TextView) view.findViewById(R.id.tv_device_name);
		TextView model = (TextView) view.findViewById(R.id.tv_device_model);
		// Only the very first row is this phone: it shows nickName or the my-phone string, then
		// phoneModel.
		if (groupPosition == 0 && childPosition == 0) {
			name.setText(TextUtils.isEmpty(device.nickName) ? context.getString(R.string.laun_my_phone) : device.nickName);
			model.setText(device.phoneModel);
		} else {
			// Other rows use the first non-empty of device name, nick name and model, then of
			// model, phone model and an empty string.
			name.setText(firstOf(device.deviceName, device.nickName, device.model));
			model.setText(firstOf(device.model, device.phoneModel, ""));
		}
		ImageView avatar = (ImageView) view.findViewById(R.id.iv_device_avatar);
		// The default icon is set first because rows are recycled. Without it, a device with no
		// avatar would show the previous row's image.
		avatar.setImageResource(R.drawable.ic_device);
		// The image is loaded only when an avatar is set and ImageLoader is initialised; otherwise
		// the default icon stays.
		if (!TextUtils.isEmpty(device.avatar) && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(device.avatar, avatar);
		return view;
	}

	private static String firstOf(String a, String b, String c) {
		// c is returned even when it is empty, so firstOf can return an empty string.
		return !TextUtils.isEmpty(a) ? a : !TextUtils.isEmpty(b) ? b : c;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
