/*
 * Shows a grid of video files through MediaAdapter and switches between that grid and an empty
 * placeholder view. The adapter is configured from the fm_flag extra of the launching Intent. A
 * popup menu built on first use, an edit mode whose bottom bar deletes or shares selected items,
 * and a select-all checkbox all act on the same adapter, so onCreate must create it before any
 * view can be clicked. Deletion is handed to deleteHandler, while sharing builds a multi-file send
 * Intent directly. The hardware back key is routed through the title back button, so both leave
 * edit mode before the page closes.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.MediaAdapter;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * @Description:视频列表页面
 */
public class MyMedioVideoActivity extends CXActivity implements View.OnClickListener {

	/**
	 * Created in onCreate after initViews. Click handlers and setEditMode use it without a null
	 * check, so it must exist before any view is clickable.
	 */
	MediaAdapter adapter;
	private GridView mediaGrid; // 内容布局

	/**
	 * Passed to the adapter and also called directly at the end of onCreate to trigger the first
	 * refresh.
	 */
	private final ChAppListener adapterListener = new AdapterCallback(this);
	private ImageView backButton; // 返回按钮
	private TextView titleText; // 文本标题

	private View menuOptionsView; // 导航view
	PopupWindow menuPopup; // 导航弹出框

	/**
	 * Measured when the popup is first built and reused as a negative vertical offset, so the
	 * popup's arrow overlaps its anchor.
	 */
	private int triangleHeight; // 弹出框三角形箭头高度
	private ImageView promptImage; // 提醒图标
	private RelativeLayout bottomBar; // 底部View
	Button deleteButton; // 删除按钮
	Button shareButton; // 分享按钮
	public CheckBox selectAllCheckBox; // 全选/全不选

	private LinearLayout emptyLayout; // 显示空布局
	private ImageView emptyImage; // 显示空布局
	private TextView emptyText; // 显示空布局
	private Animation rotateAnimation;// 旋转View 属性动画
	LoadingDialog loadingWidget; // 加载框
	/**
	 * Receives message 0 from the delete button only when at least one item is selected; the
	 * deletion itself is carried out by DeleteHandler.
	 */
	@SuppressLint("HandlerLeak")
	final Handler deleteHandler = new DeleteHandler(this);// 删除文件handler

	/**
	 * Stays -1 when the Intent has no extras; if extras exist but lack the fm_flag key,
	 * Bundle.getInt yields 0 instead.
	 */
	private int fmFlag = -1;// 由 Intent 传入的 fm_flag

	/**
	 * 初始化View
	 */
	private void initViews() {
		titleText = (TextView) findViewById(IdRes.head_title_txt);
		backButton = (ImageView) findViewById(IdRes.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText.setText(StringRes.mymedio_video);
		mediaGrid = (GridView) findViewById(IdRes.gridView);

		menuOptionsView = findViewById(IdRes.menu_options);

		menuOptionsView.setOnClickListener(this);
		bottomBar = (RelativeLayout) findViewById(IdRes.del_bottom);
		deleteButton = (Button) findViewById(IdRes.del_btn);// 删除按钮
		deleteButton.setOnClickListener(this);// 删除按钮
		shareButton = (Button) findViewById(IdRes.share_btn); // 分享按钮
		shareButton.setOnClickListener(this);
		selectAllCheckBox = (CheckBox) findViewById(IdRes.ch_cb_all);// 选择所有复选框
		selectAllCheckBox.setOnClickListener(this);
		// 添加空布局
		emptyLayout = (LinearLayout) findViewById(IdRes.ly_recode_y);
		emptyText = (TextView) findViewById(IdRes.ly_recode_text);
		emptyImage = (ImageView) findViewById(IdRes.ly_recode_img);

		// 添加加载属性动画
		rotateAnimation = AnimationUtils.loadAnimation(this,
				AnimRes.disvover_rotate);
		// Overrides the interpolator from the animation resource so the rotation runs at a
		// constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
	}

	/**
	 * 显示菜单
	 * 
	 * @param outsideView
	 *            菜单弹出位置的锚点 View
	 */
	private void showMenu(View outsideView) {
		// The popup is inflated and configured only on the first call; later calls reuse it and
		// only refresh the prompt icon, because the record count may have changed since then.
		if (menuPopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuView = inflater.inflate(LayoutRes.manage_menu, null);
			promptImage = (ImageView) menuView.findViewById(IdRes.prompt);

			int promptSize = 0;
			// 根据获取选择的项设置提示图标是否显示
			if (adapter != null && adapter.recordStore != null) {
				// The prompt icon is visible only when the adapter's record store holds at least
				// one record; a missing adapter or store counts as zero.
				promptSize += adapter.recordStore.getRecords().size();
			}
			promptImage.setVisibility(promptSize == 0 ? View.GONE
					: View.VISIBLE);
			MenuItemClickListener listener = new MenuItemClickListener(this);
			// The arrange entry is hidden, so only the record and setting entries respond, and
			// both share one MenuItemClickListener.
			menuView.findViewById(IdRes.arrange).setVisibility(View.GONE);
			menuView.findViewById(IdRes.more_item_record).setOnClickListener(
					listener);
			menuView.findViewById(IdRes.more_item_seting).setOnClickListener(
					listener);

			triangleHeight = getResources().getDrawable(
					DrawableRes.pic_translucent_triangle)
					.getIntrinsicHeight();
			// Popup width is 42% of the display width, truncated to an int: a 1080-pixel-wide
			// display gives 453 pixels.
			int deviceWidth = (int) (((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth() * 0.42);
			menuPopup = new PopupWindow(menuView, deviceWidth,
					LayoutParams.WRAP_CONTENT);
			// Being focusable lets the popup's content view receive the key events handled by
			// MenuKeyListener; touches on the content go to MenuTouchListener.
			menuPopup.setFocusable(true);
			menuPopup.setBackgroundDrawable(null);
			// 设置关闭监听器
			View contentView = menuPopup.getContentView();
			contentView.setOnKeyListener(new MenuKeyListener(this));

			contentView.setOnTouchListener(new MenuTouchListener(this,
					contentView));
		} else {
			int promptSize = 0;
			if (adapter != null && adapter.recordStore != null) {
				promptSize += adapter.recordStore.getRecords().size();
			}
			promptImage.setVisibility(promptSize == 0 ? View.GONE
					: View.VISIBLE);
		}
		// Drops the popup below the anchor, shifted up by the arrow height measured when it was
		// built.
		menuPopup.showAsDropDown(outsideView, 0, -triangleHeight);
		EventTracker.track("page-begin", "page", "main-menu");
	}

	/**
	 * 切换编辑模式
	 * 
	 * @param editMode
	 */
	void setEditMode(boolean editMode) {
		// Entering edit mode swaps the menu button for the delete/share bar. Leaving it hides the
		// bar and restores the menu button only when the adapter has items, so an empty list keeps
		// the button hidden.
		if (editMode) {
			bottomBar.setVisibility(View.VISIBLE);
			menuOptionsView.setVisibility(View.GONE);
		} else {
			if (adapter.getCount() > 0) {
				menuOptionsView.setVisibility(View.VISIBLE);
			}
			bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示空布局
	 */
	final void showEmptyView() {
		// Hides the grid and the menu button and fills the empty layout with the video placeholder
		// image and text; showListView reverses the same three visibility changes.
		mediaGrid.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		menuOptionsView.setVisibility(View.GONE);
		emptyImage.setBackgroundResource(DrawableRes.pic_shiping);
		emptyText.setText(StringRes.no_video);
	}

	/**
	 * 排序对话框
	 */
	Dialog sortDialog;

	/**
	 * 显示排序对话框
	 */
	final void showSortDialog(View menuOptionsView) {
		// Both sort entries share one SortClickListener; each call builds a new dialog and stores
		// it in sortDialog, replacing the previous reference.
		SortClickListener listener = new SortClickListener(this);
		LayoutInflater inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inf.inflate(LayoutRes.dialog_sort_menu, null);

		TextView timeText = (TextView) customView.findViewById(IdRes.time);
		timeText.setOnClickListener(listener);
		timeText.setText(StringRes.mymedio_time);
		TextView typeText = (TextView) customView.findViewById(IdRes.type);
		typeText.setOnClickListener(listener);
		typeText.setText(StringRes.mymedio_size);
		sortDialog = new DialogBuilder(this).setTitle(StringRes.mymedio_choose_type)
				.setView(customView).create();
		sortDialog.show();
	}

	/**
	 * 显示列表
	 */
	final void showListView() {
		mediaGrid.setVisibility(View.VISIBLE);
		menuOptionsView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏导航view
	 */
	final void hideMenuOptions() {
		menuOptionsView.setVisibility(View.GONE);
	}

	/**
	 * 显示导航view
	 */
	final void showMenuOptions() {
		menuOptionsView.setVisibility(View.VISIBLE);
	}

	/**
	 * 分享视频文件
	 * 
	 * @param ctx
	 * @param title
	 */
	public boolean shareVideos(Context ctx, String title, String subject,
			String content, ArrayList<String> paths) {
		// Only paths naming an existing regular file become URIs: with three paths of which one
		// was deleted, two streams are attached. An empty result still opens the chooser.
		boolean success = true;
		try {
			Intent intent = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);

			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String path : paths) {
				File f = new File(path);
				if (f != null && f.exists() && f.isFile()) {
					uris.add(Uri.fromFile(f));
				}
			}

			intent.setType("video/*");
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// The new-task flag lets startActivity succeed when ctx is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(Intent.createChooser(intent, title));
		} catch (Exception ex) {
			// Any exception while building or starting the Intent makes the method return false
			// instead of propagating.
			success = false;
		}
		return success;
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// In edit mode, back only restores the normal layout and the adapter's normal state;
		// otherwise it closes the page.
		if (id == IdRes.back_btn_goback) {// 当点击返回回退按钮
			// 如果是编辑状态，将退回到正常状态
			if (adapter.isEditMode()) {
				setEditMode(false);
				adapter.exitEditMode();
			} else {
				finish();
			}
		} else if (id == IdRes.del_btn) {// 删除
			int selCount = adapter.getSelectedItems().size();
			// Delete and share act only when at least one item is selected; otherwise a
			// no-selection toast is shown.
			if (selCount > 0) {
				deleteHandler.sendEmptyMessage(0);
			} else {
				ToastUtil.show(MyMedioVideoActivity.this, StringRes.no_choose);
			}
		} else if (id == IdRes.share_btn) {// 分享
			int sharecount = adapter.getSelectedItems().size();
			if (sharecount > 0) {

				String title =getString(StringRes.mymedio_share_video);
				// The same string serves as the chooser title, the subject and the text; the
				// boolean result is not used here.
				shareVideos(context, title,
						getString(StringRes.mymedio_share_video),
						getString(StringRes.mymedio_share_video),
						adapter.getSelectedPaths());

			} else {
				ToastUtil.show(MyMedioVideoActivity.this, StringRes.no_choose);
			}
		} else if (id == IdRes.ch_cb_all) {// 选择所有
			adapter.toggleSelectAll();
		} else if (id == IdRes.menu_options) {// 导航选项
			showMenu(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_medio_video);
		Bundle bd = getIntent().getExtras();
		// The adapter starts with this fresh, empty list as its selection.
		ArrayList<String> selectedFilePaths = new ArrayList<String>();
		if (bd != null) {
			fmFlag = bd.getInt("fm_flag");
		}
		initViews();
		// fmFlag is passed twice: once as is and once reduced to the boolean fmFlag == 2.
		adapter = new MediaAdapter(getApplication(), selectedFilePaths, fmFlag,
				fmFlag == 2, adapterListener);
		mediaGrid.setAdapter(adapter);
		// Runs only after the adapter is attached to the grid, so the first load has somewhere to
		// show its items.
		adapterListener.refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = false;
		// A hardware back press simulates a tap on the title back button, so it follows the same
		// edit-mode rule, and the key is always reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
