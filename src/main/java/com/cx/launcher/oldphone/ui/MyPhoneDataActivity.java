/*
 * Shows the user's devices in an expandable list with up to three groups (own devices as type 0,
 * fans as type 1, other devices as type 2) and reveals the last two groups one entry at a time.
 * onCreate seeds the list with a placeholder self device and asks DeviceLoader for data type 40.
 * onResult splits that answer into fan candidates and other devices. loadFansPage and loadNextPage
 * then copy entries into the shown lists, rebuild groups and hand it to the adapter each time. The
 * adapter asks for more through onPageRequest, while LauncherManager, registered on every resume,
 * replaces the own-device group through onGameDataReceived; canLoad, loadingMore and a Handler
 * coordinate retry and delayed loading from scroll, touch and error events.
 */
package com.cx.launcher.oldphone.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cx.base.util.CrashReporter;
import com.cx.base.ui.ShortCutBaseActivity;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.MainActivity;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.oldphone.adapter.DeviceGroupAdapter;
import com.cx.launcher.ui.HottestActivity;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.model.DeviceResult;
import com.cx.module.launcher.ui.widget.QuestListView;
import com.cx.module.quest.callback.QuestCallback;
import com.cx.module.quest.common.QuestState;
import com.cx.module.quest.data.DeviceGroup;
import com.cx.module.quest.loader.DeviceLoader;
import com.cx.module.quest.loader.LoadCallback;
import com.cx.module.quest.widget.GifMovieView;
import com.cx.tools.log.EventTracker;
import com.cx.tools.net.LoadError;
import com.cx.tools.user.UserChecker;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.UserUtil;

import java.util.ArrayList;

public class MyPhoneDataActivity extends ShortCutBaseActivity implements View.OnClickListener, View.OnTouchListener,
		OnScrollListener, LauncherCallback,QuestCallback, LoadCallback {

	private final String TAG = MyPhoneDataActivity.class.getSimpleName();

	/**
	 * Static, so every instance shares it; onNewIntent sets it from the intent's "fromMain" extra,
	 * and while it is true the face-to-face button and the Back key just finish this screen.
	 */
	public static boolean fromMain = false;

	public static String typeKey = "type";

	/**
	 * Height of a group header row, measured in onScroll when a header sits at the top of the
	 * list; it stays 0 until then, and onScroll skips the pinned-header work while it is 0.
	 */
	private int headerHeight;

	private int lastGroup = -1; // group currently shown in the pinned header

	/**
	 * Set when a fling ends away from the last row and cleared when the list comes to rest on it,
	 * so reaching the bottom by fling does not trigger a retry.
	 */
	private boolean loadingMore;

	/**
	 * Pinned header container; initViews inflates a group view into it, and onScroll rebinds that
	 * child to the top group and fades it.
	 */
	private RelativeLayout topGroup;

	RelativeLayout loadingLayout;

	private boolean hasFocus;
	private GifMovieView loadingView;

	ImageView loadingAnim;

	private QuestListView deviceList;

	DeviceGroupAdapter deviceAdapter;

	Context context;

	/**
	 * Groups handed to the adapter, in type order 0, 1, 2; loadNextPage, loadFansPage and
	 * onGameDataReceived clear and rebuild it rather than edit single entries.
	 */
	private ArrayList groups = new ArrayList();

	/**
	 * Own devices, with selfDevice at index 0 followed by the devices from LauncherManager.
	 */
	private ArrayList myDevices = new ArrayList();

	private ArrayList fans = new ArrayList();

	/**
	 * Loader devices with authType 1; fans receives them one per loadFansPage call, and fansIndex
	 * counts how many have been copied.
	 */
	private ArrayList fansCandidates = new ArrayList();

	/**
	 * Loader devices with any other authType; individualityDevices receives them one per
	 * loadNextPage call, and pageIndex is the next index to copy.
	 */
	private ArrayList otherDevices = new ArrayList();
	
	private ArrayList individualityDevices = new ArrayList();

	private DeviceLoader deviceLoader;

	private int pageIndex;

	private UserChecker userChecker;

	private int fansIndex;

	private Device selfDevice = new Device();

	/**
	 * False after a failed or offline load, when the retry image is shown; touch and the
	 * end-of-list swipe only send handler message 1 while it is false.
	 */
	boolean canLoad = true;

	/**
	 * Called from onResume, so the callback is added and data type 16 requested each time the
	 * screen comes back to the foreground; onDestroy removes it.
	 */
	private void registerLauncher() {
		LauncherManager.getInstance(this).addCallback(this);
		LauncherManager.getInstance(this).requestData(16);
	}

	private void initViews() {
		findViewById(IdRes.tv_face2face_huanji).setOnClickListener(this);
		findViewById(IdRes.tv_cloud_backups).setOnClickListener(this);
		findViewById(IdRes.tv_near_hot).setOnClickListener(this);
		findViewById(IdRes.share_my_phone).setOnClickListener(this);
		topGroup = (RelativeLayout) findViewById(IdRes.topGroup);
		deviceList = (QuestListView) findViewById(IdRes.device_room);
		deviceAdapter = new DeviceGroupAdapter(this, groups, deviceList, this);
		deviceList.setAdapter(deviceAdapter);
		// At this point groups holds only the own-device group added in onCreate, so this expands
		// that single group.
		for (int index = 0; index < deviceAdapter.getGroupCount(); index++) {
			deviceList.expandGroup(index);
		}
		deviceList.setOnScrollListener(this);
		deviceList.setOnGroupClickListener(new GroupClickListener(this));
		loadingLayout = (RelativeLayout) findViewById(IdRes.rl_button_load_anim);
		loadingView = (GifMovieView) findViewById(IdRes.pull_to_refresh_progress);
		loadingView.setMovieResource(DrawableRes.quest_device_loading, null, true);
		loadingView.setEnabled(false);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnim = (ImageView) findViewById(IdRes.iv_bottom_anim);
		// The frame animation is started once and then hidden; it becomes visible as the retry
		// image after an error, and touching it goes to onTouch.
		final AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnim.getDrawable();
		animationDrawable.start();
		loadingAnim.setVisibility(View.GONE);
		loadingAnim.setOnTouchListener(this);
		// The inflated header becomes topGroup's child 0, which onScroll passes to the adapter as
		// the view to rebind.
		LayoutInflater.from(this).inflate(LayoutRes.old_phone_head_view, topGroup, true);
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shortCutIntent comes from the base class; when it is set, the method returns before any
		// view, list or loader is set up.
		if (shortCutIntent != null) {
			return ;
		}
		setContentView(LayoutRes.launcher_old_activity);
		context = MyPhoneDataActivity.this;
		userChecker = UserUtil.getUserChecker(context);
		// A blank selfDevice fills the own-device group until onGameDataReceived copies the
		// account's avatar, id, nickname and model into it.
		myDevices.add(selfDevice);
		groups.add(0, new DeviceGroup(getString(StringRes.laun_my_devices), 0, myDevices));
		initViews();
		if (null == deviceLoader) {
			deviceLoader = DeviceLoader.getInstance(this);
			deviceLoader.setUseCache(false);
		}
		// The callback is registered under "getDevice" before the request, so onResult and onError
		// receive the answer for data type 40.
		deviceLoader.addCallback(this, "getDevice");
		deviceLoader.request(null, 40, "getDevice");
		// Called by hand so fromMain is also read from the launching intent, not only from intents
		// delivered later.
		onNewIntent(getIntent());
	}
	/**
	 * Reveals one more other device per call by rebuilding groups from own devices, fans when
	 * logged in, and the grown individualityDevices list. For example, with 10 other devices and
	 * pageIndex 3, it appends otherDevices[3] and moves pageIndex to 4.
	 */
	final void loadNextPage() {
		deviceAdapter.setLoading(true);
		canLoad = true;
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnim.setVisibility(View.GONE);
		if (otherDevices != null && otherDevices.size() > 0) {
			// Every fetched other device is already shown, so a DelayedLoader is posted after 1500
			// ms instead of adding one.
			if (individualityDevices.size() == otherDevices.size()) {
				handler.postDelayed(new DelayedLoader(this), 1500);
			} else {
				// 动态数据
				groups.clear();
				groups.add(new DeviceGroup(getString(StringRes.laun_my_devices), 0, myDevices));
				if (userChecker.isLoggedIn()) {
					groups.add(new DeviceGroup(getString(StringRes.quest_fans), 1, fans));
				}
				individualityDevices.add(otherDevices.get(pageIndex));
				pageIndex++;
				groups.add(new DeviceGroup(getString(StringRes.individuality_phone), 2, individualityDevices));
				deviceAdapter.setGroups(groups);
			}
		} else {
			// Nothing has been fetched yet, so the loader is asked again for data type 40;
			// onResult then calls back into this method.
			deviceLoader.addCallback(this, "getDevice");
			deviceLoader.request(null, 40, "getDevice");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Stored so that onError shows its toast only while this window has focus.
		this.hasFocus = hasFocus;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case IdRes.tv_face2face_huanji:
			if (fromMain) {
				finish();
			} else {
				EventTracker.track("click-event", "hjbtn-click-open-hj", "openHj");
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("tohuanji", 2);
				// 从启动器
				intent.putExtra("fromMyPhoneData", true);
				startActivity(intent);
			}
			break;
		case IdRes.tv_near_hot:
			startActivity(new Intent(this, HottestActivity.class));
			break;
		case IdRes.tv_cloud_backups:
			CloudAccountManager.getInstance(context.getApplicationContext()).openCloudBackup();
			break;
		case IdRes.share_my_phone:
			startActivity(new Intent(context, QuestMainShareActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != deviceLoader) {
			deviceLoader.removeCallback("getDevice");
		}
		LauncherManager.getInstance(this).removeCallback(this);
		LauncherManager.getInstance(this).release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// When the screen was opened from the main screen, Back finishes it directly and reports
		// the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK&& fromMain) {
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onCountChanged(int groupType, int count) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The extra defaults to false, so any intent without it resets the shared flag.
		fromMain = intent.getBooleanExtra("fromMain", false);
		if (!fromMain) {
			CrashReporter.report("MyOldPhoneCut", "Launcher");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// QuestState.paused is a static flag read outside this class; it stays true from onPause
		// until the next onResume.
		QuestState.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		QuestState.paused = false;

		registerLauncher();
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps topGroup showing the group at the top of the list and fades it as the next group
		// header pushes up; the cast relies on this listener being set only on the
		// ExpandableListView from initViews.
		ExpandableListView listView = (ExpandableListView) view;
		int pointerPosition = listView.pointToPosition(0, 0);

		if (pointerPosition != AbsListView.INVALID_POSITION) {
			long expandPosition = listView.getExpandableListPosition(pointerPosition);

			int groupPossition = ExpandableListView.getPackedPositionGroup(expandPosition);

			int childPosition = ExpandableListView.getPackedPositionChild(expandPosition);
			// A child position of -1 means the top row is itself a group header, so its height is
			// recorded and the pinned copy is hidden so the header is not drawn twice.
			if (childPosition == AbsListView.INVALID_POSITION) {
				// 获取第一行组的head的height
				View groupView = listView.getChildAt(pointerPosition - listView.getFirstVisiblePosition());
				headerHeight = groupView.getHeight();
				topGroup.setVisibility(View.GONE);
			} else {
				topGroup.setVisibility(View.VISIBLE);
			}

			if (headerHeight == 0) {
				return;
			}
			// The pinned view is rebound only when the top group changes, and topGroup's inflated
			// child is passed so the adapter can reuse it.
			if (groupPossition != lastGroup) {
				deviceAdapter.getGroupView(groupPossition, listView.isGroupExpanded(groupPossition),
						topGroup.getChildAt(0), null);
				lastGroup = groupPossition;
			}
			if (lastGroup == AbsListView.INVALID_POSITION) {
				return;
			}

			// beforeGroupHeight 默认值为固定header的高
			int beforeGroupHeight = headerHeight;

			// Looks at the row just below the pinned header's height; if it belongs to another
			// group, that row is the next header and its top becomes the visible height.
			pointerPosition = listView.pointToPosition(0, headerHeight);
			if (pointerPosition != AbsListView.INVALID_POSITION) {
				expandPosition = listView.getExpandableListPosition(pointerPosition);
				if (ExpandableListView.getPackedPositionGroup(expandPosition) == lastGroup) {
				} else {
					View nextGroupView = listView.getChildAt(pointerPosition - listView.getFirstVisiblePosition());
					beforeGroupHeight = nextGroupView.getTop();
				}
				if (Build.VERSION.SDK_INT >= 11) {
					// Alpha is the share of the pinned header not yet overlapped: with
					// headerHeight 60 and the next header's top at 45, alpha is 0.75, and it stays
					// 1.0 when the row below is in the same group. setAlpha needs API 11.
					topGroup.setAlpha(beforeGroupHeight * 1.0f / headerHeight);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// A retry happens only after a failure (canLoad false), on a vertical swipe, and
				// not when the list arrived here by fling; message 1 is sent after one second.
				if(!canLoad&&deviceList.isVerticalSwipe()&&!loadingMore){
					canLoad = true;
					loadingLayout.setVisibility(View.VISIBLE);
					loadingAnim.setVisibility(View.GONE);
					EventTracker.track("click-event", new String[] { "quest_device_load" }, new String[] { "pull" });
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				loadingMore = false;
			}

		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (view.getLastVisiblePosition() != view.getCount() - 1) {
				loadingMore = true;
			}
		}

	}
	/**
	 * Touching the retry image while a failure is pending sends message 1 at once; the touch is
	 * consumed either way.
	 */
	@Override
	public boolean onTouch(View loadingView, MotionEvent motionEvent) {
		if(!canLoad){
			handler.sendEmptyMessage(1);
		}
		return true;
	}

	/**
	 * DeviceHandler receives message 1 from the retry paths and message 2 when fan candidates run
	 * out or a six-item page is full.
	 */
	Handler handler = new DeviceHandler(this);

	/**
	 * Reveals the next fan candidate by rebuilding groups from own devices and fans only; once
	 * fansIndex reaches the candidate count it sends message 2 instead.
	 */
	final void loadFansPage() {
		deviceAdapter.setLoading(true);
		if (fansIndex < fansCandidates.size()) {
			groups.clear();
			groups.add(new DeviceGroup(getString(StringRes.laun_my_devices), 0, myDevices));
			fans.add(fansCandidates.get(fansIndex));
			fansIndex += 1;
			groups.add(new DeviceGroup(getString(StringRes.quest_fans), 1, fans));
			deviceAdapter.setGroups(groups);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onGameDataReceived(int action, Object object) {
		switch (action) {
		case LauncherManager.TYPE_MY_DEVICES:
			// Ignores data that arrives before initViews has created the adapter, or that carries
			// no payload.
			if (deviceAdapter == null || object == null)
				return;
			deviceAdapter.setLoading(false);
			DeviceResult deviceResult = null;
			// A payload of another type is caught and left null, so the method returns below
			// without touching the lists.
			try {
				deviceResult = (DeviceResult) object;
			} catch (ClassCastException e) {

			}
			// The loading flag has already been cleared, even when this return leaves the current
			// groups in place.
			if (deviceResult == null || deviceResult.getDevices().isEmpty()) {
				return;
			}

			// Both lists are rebuilt with selfDevice first, so each result replaces the own-device
			// group rather than appending to it.
			myDevices.clear();
			groups.clear();

			// 自己的
			selfDevice.avatar = deviceResult.avatar;
			selfDevice.userId = deviceResult.userId;
			selfDevice.nickName = deviceResult.nickName;
			selfDevice.phoneModel = deviceResult.phoneModel;
			myDevices.add(selfDevice);
			myDevices.addAll(deviceResult.getDevices());

			DeviceGroup myDevicesGroup = new DeviceGroup(getString(StringRes.laun_my_devices), 0, myDevices);
			groups.add(myDevicesGroup);
			// 粉丝的
			if (null != fans && !fans.isEmpty() && userChecker.isLoggedIn()) {
				DeviceGroup fansGroup = new DeviceGroup(getString(StringRes.quest_fans), 1, fans);
				groups.add(fansGroup);
			}
			if (null != individualityDevices && !individualityDevices.isEmpty()) {
				DeviceGroup otherGroup = new DeviceGroup(getString(StringRes.individuality_phone), 2,individualityDevices);
				groups.add(otherGroup);
			}
			deviceAdapter.setGroups(groups);
			break;
		}
	}

	@Override
	public void onPageRequest(int groupType) {
		// Group type 1 pages through fans; any other type pages through other devices.
		if (groupType == 1) {
			loadFansPage();
		} else {
			if (NetworkUtil.isNetworkAvailable(context)) {
				// After every sixth reveal (pageIndex 6, 12, ...) message 2 is sent instead of
				// revealing more; pageIndex 0 is excluded so that the first request always loads.
				if (pageIndex != 0 && pageIndex%6 == 0) {
					handler.sendEmptyMessage(2);
				} else {
					loadNextPage();
				}
			} else {
				// Without a network, the spinner is swapped for the retry image and canLoad is
				// cleared, so a touch or an end-of-list swipe can retry.
				canLoad = false;
				Toast.makeText(context, getString(StringRes.app_recommended_error), Toast.LENGTH_SHORT).show();
				loadingAnim.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onError(LoadError loadError, int dataType) {
		switch (dataType) {
		// Only data type 40, the device request, is handled.
		case 40:
			canLoad = false;
			if (hasFocus) {
				Toast.makeText(context, context.getString(StringRes.app_recommended_error), Toast.LENGTH_SHORT).show();
			}
			loadingAnim.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(Object result, int action) {
		switch (action) {
		case 40:
			// The result is cast to a list of Device; each one goes to fansCandidates when
			// authType is 1 and to otherDevices otherwise.
			for (Device device : (ArrayList<Device>) result) {
				if (device.authType == 1) {
					fansCandidates.add(device);
				} else {
					otherDevices.add(device);
				}
			}
			// Fans are paged first when any exist and the user is logged in; otherwise paging of
			// other devices starts.
			if (fansCandidates.size() > 0 && userChecker.isLoggedIn()) {
				loadFansPage();
			} else {
				loadNextPage();
			}
			break;
		default:
			break;
		}
	}
}
