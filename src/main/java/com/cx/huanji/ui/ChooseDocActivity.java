/*
 * Lets the user browse documents by type and either pick them for sending (fmFlag 2) or preview,
 * rename, open and delete received ones (fmFlag 1). Two lists share one DocAdapter: typeListView
 * shows the categories and fileListView shows one category's files. Whether fileListView is on
 * screen tells most handlers which level the user is at. The adapter's mode (0 after
 * resetToPreview, 1 when selection starts on the type list, 2 when it starts inside a file list)
 * and fmFlag together decide what back and confirm do. The adapter reports loading, progress and
 * selection through the DocSelectionListener callbacks, and progress and the delayed delete step
 * go through handler messages 1 and 2.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.util.FileFormatter;
import com.cx.huanji.ui.adapter.DocAdapter;
import com.cx.huanji.ui.adapter.DocSelectionListener;
import com.cx.huanji.ui.widget.ConfirmDialogBuilder;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.module.data.model.Ebook;
import com.cx.module.launcher.util.PathUtil;
import com.cx.module.launcher.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文档类型选择界面
 * 
 */
@SuppressLint("InflateParams")
public class ChooseDocActivity extends CXActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DocSelectionListener {

	private RelativeLayout mainLayout;
	ListView typeListView;
	ListView fileListView;
	private View bottomInfoLayout;
	private CheckBox selectAllCheck;
	private Button confirmButton;
	private TextView infoText;

	private LinearLayout emptyLayout;
	private TextView emptyText;

	private ImageView backButton;
	private ImageView deleteButton;

	private TextView titleText;

	private ImageView loadingView;
	private Animation loadingAnimation;

	DocAdapter docAdapter;
	private Dialog menuDialog;

	// 1 = receive mode, 2 = choose mode
	private int fmFlag = -1;
	
    boolean isBusy = false;
	BaseDialog deleteDialog = null;

	private String deviceName = null;

	@SuppressLint("HandlerLeak")
	final Handler handler = new ChooseDocDeleteHandler(this);
	
	final Runnable delayedTask = new DocDeleteTask(this);

	/**
	 * Set by a long press and read by the open, rename, detail and delete menu entries.
	 */
	Ebook selectedItem = null;
	private int selectedPosition = 0;

	// 初始化界面
	private void initViews() {

		mainLayout = (RelativeLayout) findViewById(IdRes.main_layout);
		fileListView = (ListView) findViewById(IdRes.grid);
		typeListView = (ListView) findViewById(IdRes.grid_type);

		emptyLayout = (LinearLayout) findViewById(IdRes.ly_recode_y);
		emptyText = (TextView) findViewById(IdRes.ly_recode_text);
		bottomInfoLayout = findViewById(IdRes.ch_bottom_info_ll);
		infoText = (TextView) bottomInfoLayout.findViewById(IdRes.ch_tv_info);

		confirmButton = (Button) bottomInfoLayout
				.findViewById(IdRes.ch_btn_confirm);
		confirmButton.setOnClickListener(this);
		selectAllCheck = (CheckBox) bottomInfoLayout
				.findViewById(IdRes.ch_cb_all);
		selectAllCheck.setOnClickListener(this);
		deleteButton = (ImageView) findViewById(IdRes.pager_del);
		deleteButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(IdRes.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(IdRes.head_title_txt);

		loadingView = (ImageView) findViewById(IdRes.file_item_loading);
		loadingView.setVisibility(View.GONE);

		// Built with fmFlag, so onCreate must read the flag before calling initViews.
		docAdapter = new DocAdapter(this, fmFlag);
                typeListView.setAdapter(docAdapter);
                typeListView.setOnItemClickListener(this);

		fileListView.setOnItemClickListener(this);
		docAdapter.setSelectionListener(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			deviceName = extras.getString("device");
		}

		if (fmFlag == 1) {// 接收
			// Only receive mode registers the long-press menu.
			fileListView.setOnItemLongClickListener(this);
			titleText.setText(StringRes.option_document_preview);
			infoText.setVisibility(View.GONE);
		} else if (fmFlag == 2) {// 选择
			titleText.setText(StringRes.option_document);

			// Restores a selection sent back earlier under the same selected_key_mapids key that
			// goBack writes, so reopening the screen keeps the earlier picks.
			@SuppressWarnings("unchecked")
			HashMap<Integer, ArrayList<String>> types = (HashMap<Integer, ArrayList<String>>) intent
					.getSerializableExtra("selected_key_mapids");
			docAdapter.restoreSelection(types);
			bottomInfoLayout.setVisibility(View.VISIBLE);
		}

		loadingAnimation = AnimationUtils.loadAnimation(this,
				AnimRes.disvover_rotate);
		LinearInterpolator lin = new LinearInterpolator();// 匀速
		loadingAnimation.setInterpolator(lin);

		// The name "huanji" maps to the huanji/DOC directory from PathUtil. Any other name X
		// becomes the root path plus "X/DOC/". A null name reaches setPath unchanged.
		if (deviceName != null) {
			if (deviceName.equals("huanji")) {
				deviceName = PathUtil.getDirectory(context, "/huanji/DOC/").getPath();
			} else {
				deviceName = PathUtil.getRootPath(context) + deviceName + "/DOC/";
			}
		}

		docAdapter.setPath(deviceName);

	}

	/**
	 * Builds the receive-mode button label. It is delete by default, and becomes the choose label
	 * only in mode 1 with the file list shown. A non-zero count is appended; for example, 3 adds
	 * the choose_num text formatted with 3.
	 */
	private void updateConfirmText(int selectCount, boolean fileMode) {
		String buttonText = getString(StringRes.delete);
		if (docAdapter.getMode() == 1) {
			if (fileMode) {
				buttonText = getString(StringRes.choose_sure);
			}
		}

		if (selectCount != 0) {
			buttonText += getString(StringRes.choose_num, selectCount);
		}

		confirmButton.setText(buttonText);
	}

	@SuppressWarnings("static-access")
	private void showRenameDialog(final Context context,
			final Ebook item) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater
				.inflate(LayoutRes.dialog_mode_rename, null);

		final EditText contentText = (EditText) contentView
				.findViewById(IdRes.et_content);

		String name = item.getName();

		String realName, subName;
		// Splits at the last dot only when the dot is not the first character. "report.v2.doc"
		// gives "report.v2" and ".doc", while ".nomedia" stays whole with an empty extension. The
		// user edits only the base name, and the confirm listener receives both parts.
		int index = name.lastIndexOf(".");
		if (index > 0) {
			realName = name.substring(0, index);
		} else {
			realName = name;
		}
		subName = index > 0 ? name.substring(index) : "";

		contentText.setText(realName);
		// The cursor goes to the end of the base name; this step is skipped when the base name is
		// empty.
		if (!TextUtils.isEmpty(realName)) {
			contentText.setSelection(realName.length());
		}

		BaseDialog dialog;
		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitle(StringRes.rename).setView(contentView)
				.setPositiveButton(StringRes.confirm,
						new RenameConfirmListener(this, contentText, context, realName, subName))
				.setNegativeButton(StringRes.cancel,
						new RenameCancelListener(this));
		dialog = builder.create();
		dialog.setOnDismissListener(new RenameDismissListener(this));
		dialog.show();
	}

	private void openDocument(Ebook item) {
		Intent intent = item.createOpenIntent();
		// A null intent gets a "cannot open" toast. A start that throws, such as when no app
		// handles the intent, gets a separate toast.
		if (intent == null) {
			ToastUtil.show(context, StringRes.doc_open_can_not);
		} else {
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtil.show(context, StringRes.doc_useless_tool);
			}
		}
	}

	private void setSelectionMode(boolean selectionMode) {
		// Only receive mode has this delete flow. Starting it on a file list uses mode 2; starting
		// it on the type list uses mode 1 and flips the adapter's allSelected flag.
		if (fmFlag == 1) {// 接收
			if (selectionMode) {
				deleteButton.setVisibility(View.GONE);
				bottomInfoLayout.setVisibility(View.VISIBLE);
				if (fileListView.isShown()) {
					docAdapter.setMode(2);
				} else {
					docAdapter.setMode(1);
					docAdapter.allSelected = !docAdapter.allSelected;
				}
			} else {
				deleteButton.setVisibility(View.VISIBLE);
				bottomInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns to preview: mode 0, the delete icon shown, select-all unchecked and the bottom bar
	 * hidden, without changing which list is visible.
	 */
	final void resetToPreview() {
		titleText.setText(StringRes.option_document_preview);
		deleteButton.setVisibility(View.VISIBLE);
		docAdapter.setMode(0);
		selectAllCheck.setChecked(false);
		bottomInfoLayout.setVisibility(View.GONE);
	}

	private void showDetailDialog(Context context, Ebook item) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater
				.inflate(LayoutRes.dialog_mode_detail, null);
		TextView nameText = (TextView) contentView.findViewById(IdRes.tv_name);
		// Each detail line fills its format string, with size and time passed through
		// FileFormatter.
		nameText.setText(String.format(
				context.getString(StringRes.detail_name), item.getName()));
		TextView pathText = (TextView) contentView.findViewById(IdRes.tv_path);
		pathText.setText(String.format(
				context.getString(StringRes.detail_weizhi),
				item.getPath()));
		TextView sizeText = (TextView) contentView.findViewById(IdRes.tv_size);
		sizeText.setText(String.format(
				context.getString(StringRes.detail_size),
				FileFormatter.formatSize(item.getSize())));
		TextView timeText = (TextView) contentView.findViewById(IdRes.tv_time);
		timeText.setText(String.format(
				context.getString(StringRes.detail_time),
				FileFormatter.formatTime(item.getTime())));

		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitle(StringRes.dialog_title_tips).setView(contentView)
				.setPositiveButton(StringRes.confirm, new DetailConfirmListener(this));
		BaseDialog dialog = builder.create();
		dialog.show();
	}
	
	final void showEmptyView() {

		typeListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		if (fmFlag == 2) {
			emptyText.setText(StringRes.no_doc);
		} else if (fmFlag == 1) {
			emptyText.setText(StringRes.option_application_record_doc_empty);
		}

	}

	private void showLoading() {

		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(loadingAnimation);
	}

	private void hideLoading() {

		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}

	private void showMenuDialog() {
		// Built once and then reused. Its four entries route to onClick, which cancels the menu
		// before acting.
		if (menuDialog == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater
					.inflate(LayoutRes.dialog_mode_menu, null);
			contentView.findViewById(IdRes.tv_open).setOnClickListener(this);
			contentView.findViewById(IdRes.tv_rename).setOnClickListener(this);
			contentView.findViewById(IdRes.tv_detail).setOnClickListener(this);
			contentView.findViewById(IdRes.tv_delete).setOnClickListener(this);

			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(StringRes.dialog_title_tips)
					.setView(contentView);
			menuDialog = builder.create();
		}
		menuDialog.show();
	}

	final void showDeleteConfirm() {
		// Created only once; a single listener serves both buttons.
		if (deleteDialog == null) {
			ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
			builder.setMessage(StringRes.app_delete_sure);
			DeleteDialogListener listener = new DeleteDialogListener(this);
			builder.setPositiveButton(StringRes.confirm, listener);
			builder.setNegativeButton(StringRes.cancel, listener);
			deleteDialog = builder.create();
		}
	}

	private void goBack(boolean all) {
		// In choose mode, back from a file list returns to the type list and passes all to
		// setSelectMode. From the type list it finishes, and only when all is true does it set a
		// result first.
		if (fmFlag == 2) {
			boolean showList = fileListView.isShown();
			if (showList) {
				fileListView.setVisibility(View.GONE);
				typeListView.setVisibility(View.VISIBLE);
			}
			docAdapter.setSelectMode(showList, all);

			if (!showList) {
				if (all) {
					// The result holds the count, the size and the per-type id map, which
					// initViews reads back on a later launch.
					Intent data = new Intent();
					data.putExtra("selected_count", docAdapter.getSelectedCount(false));
					data.putExtra("selected_size", docAdapter.getSelectedSize());
					HashMap<Integer, ArrayList<String>> typesMap = docAdapter.getSelectedIds();
					data.putExtra("selected_key_mapids", typesMap);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		} else {
			// Receive mode: on a file list, mode 2 drops to preview in place, mode 1 returns to
			// the types with setSelectMode(true, false), and mode 0 just returns. On the type
			// list, mode 1 drops to preview and any other mode finishes.
			if (fileListView.isShown()) {
				if (docAdapter.getMode() == 2) {
					resetToPreview();
				} else if (docAdapter.getMode() == 1) {
					fileListView.setVisibility(View.GONE);
					typeListView.setVisibility(View.VISIBLE);
					docAdapter.setSelectMode(true, false);
				} else {
					fileListView.setVisibility(View.GONE);
					typeListView.setVisibility(View.VISIBLE);
				}
			} else {
				if (docAdapter.getMode() == 1) {
					resetToPreview();
				} else {
					finish();
				}
			}
		}
	}

	LoadingDialog progressDialog;

	private LoadingDialog getProgressDialog() {
		// Created lazily, once, with its key listener; onClick then uses the progressDialog field
		// directly after this call.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setOnKeyListener(new KeyListener(this));
		}
		return progressDialog;
	}

	@Override
	public void onLoadStateChanged(boolean isLoading, int count) {

		// A true flag is handled as the end of loading: the spinner stops, a count of zero shows
		// the empty view, and any other count leaves selection mode. A false flag starts the
		// spinner.
		if (isLoading) {
			hideLoading();

			if (count == 0) {
				showEmptyView();
			} else {
				setSelectionMode(false);
			}
		} else {
			showLoading();
		}

	}

	@Override
	public void onProgressUpdate(boolean start, int all, int finished) {
		// Progress is packed as message 1 (arg1 total, arg2 finished, obj the start flag boxed as
		// a Boolean) and handed to handler, so no view is touched here.
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = all;
		msg.arg2 = finished;
		msg.obj = start;

		handler.sendMessage(msg);
	}

	@Override
	public void onSelectionChanged(boolean selectAll, int selectCount,
			long selectSize, boolean fileMode) {
		// Choose mode shows the count on the button and the formatted total size in the info text;
		// receive mode uses updateConfirmText instead.
		if (fmFlag == 2) {
			String buttonText = getString(StringRes.choose_sure);
			if (selectCount != 0) {
				buttonText += getString(StringRes.choose_num, selectCount);
				infoText.setText(getString(StringRes.choose_all,
						FileFormatter.formatSize(selectSize)));
			} else {
				infoText.setText(StringRes.doc_no_choose);
			}
			confirmButton.setText(buttonText);
		} else {
			updateConfirmText(selectCount, fileMode);
		}

		// After every change the select-all box mirrors the adapter's state.
		selectAllCheck.setChecked(selectAll);
	}

	@Override
	public void finish() {
		super.finish();

		if (docAdapter != null) {
			docAdapter.release();
		}
	}

	@Override
	public void onClick(View v) {

		// Closing the menu first means a click on any menu entry also dismisses it.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.cancel();
		}

		int id = v.getId();
		if (id == IdRes.back_btn_goback) {// 返回 退出
			goBack(false);
		} else if (id == IdRes.pager_del) { // 删除操作
			// Entering delete starts with a zero-count label and an unchecked select-all box.
			setSelectionMode(true);
			updateConfirmText(0, fileListView.isShown());
			selectAllCheck.setChecked(false);
			AnimationHelper
					.playAnimation(this, mainLayout, deleteButton);
		} else if (id == IdRes.ch_cb_all) { // 全选
			if (docAdapter != null) {
				docAdapter.selectAll(fileListView.isShown(),
						selectAllCheck.isChecked());
			}
		} else if (id == IdRes.ch_btn_confirm) { // 确认(接收)
			if (fmFlag == 2) {// 传送
				goBack(true);
			} else {
				// On a file list outside mode 2, confirm only commits a mode-1 selection and
				// returns to the type list. Otherwise the selected count decides: zero shows a
				// toast, and a positive count shows the progress dialog with the count as its
				// message and posts message 2 after 600 ms.
				if (!typeListView.isShown()
						&& docAdapter.getMode() != 2) {
					if (docAdapter.getMode() == 1) {
						typeListView.setVisibility(View.VISIBLE);
						fileListView.setVisibility(View.GONE);
						docAdapter.setSelectMode(true, true);
					}
				} else {
					int selectCount = docAdapter
							.getSelectedCount(fileListView.isShown());// 获取选中数量;
					if (selectCount == 0) {
						Toast.makeText(this, StringRes.no_choose,
								Toast.LENGTH_SHORT).show();
					} else if (selectCount > 0) {
						getProgressDialog();
						progressDialog.show();
						progressDialog.setMessage(selectCount + "");
						handler.sendEmptyMessageDelayed(2, 600);
					}
				}
			}
		} else if (id == IdRes.tv_open) {// 打开
			openDocument(selectedItem);
		} else if (id == IdRes.tv_delete) { // 删除
			docAdapter.deleteItem(this.context, selectedItem);
		} else if (id == IdRes.tv_rename) { // 重命字
			showRenameDialog(this, selectedItem);
		} else if (id == IdRes.tv_detail) {
			showDetailDialog(this, selectedItem);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_chdoc);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fmFlag = extras.getInt("fm_flag");
		}

		initViews();
		typeListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (parent == typeListView) {
			typeListView.setVisibility(View.GONE);
			fileListView.setAdapter(docAdapter.getItemAdapter(position));
			fileListView.setVisibility(View.VISIBLE);
		} else if (parent == fileListView) {
			// While selecting, or at any time in choose mode, a row tap is forwarded to the row's
			// check view so the whole row toggles selection.
			if (docAdapter.getMode() > 0
					|| fmFlag == 2) {
				view.findViewById(IdRes.ll_check_view_in_group).performClick();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// The menu opens only outside selection, and the item comes from the tag stored under
		// img_start. Returning true consumes the press so no item click follows.
		if (docAdapter.getMode() <= 0) {
			selectedItem = (Ebook) view.getTag(IdRes.img_start);
			selectedPosition = position;
			showMenuDialog();
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back runs the on-screen back button's click, so goBack applies; returning true
		// stops the system from also handling it.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
