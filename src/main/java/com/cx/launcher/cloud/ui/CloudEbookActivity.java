/*
 * Shows the user's cloud e-books as a selectable list that can be downloaded to a local directory
 * or deleted. onCreate builds the adapter over the shared items list and starts EbookLoadTask, and
 * updateList fills that same list and switches the empty view. Downloads run as transferManager
 * tasks looked up by each book's path. The activity registers as each task's listener and binds it
 * to the row's EbookViewHolder, so progress, status and error callbacks update both the book and
 * its row. Deletion goes through a confirm dialog and finishes in onDeleteResult, which removes
 * the checked books from the list and from local records.
 */
package com.cx.launcher.cloud.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.model.CloudDataType;
import com.cx.base.widgets.DialogFactory;
import com.cx.huanji.R;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.adapter.CloudEbookAdapter;
import com.cx.launcher.cloud.adapter.EbookViewHolder;
import com.cx.launcher.cloud.data.CloudFileManager;
import com.cx.launcher.cloud.data.entity.CloudEbookItem;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudTaskType;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.transfer.CloudDownloadListener;
import com.cx.launcher.cloud.transfer.CloudDownloadTask;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;
import com.cx.launcher.cloud.util.CloudCacheUtil;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.net.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudEbookActivity extends BaseCloudActivity implements CloudDownloadListener,
    CloudDeleteListener {
  static final String TAG = CloudEbookActivity.class.getSimpleName();
  private ListView listView;
  /**
   * The one list shared with the adapter; updateList and onDeleteResult change it in place instead
   * of replacing it, so the adapter and findItemById keep seeing the same objects.
   */
  private List items;
  CloudEbookAdapter adapter;
  /**
   * Directory prefix from CloudCacheUtil; startDownload appends the book name directly, adding no
   * separator of its own.
   */
  private String downloadPath;
  /**
   * Holds the mobile-network download confirmation built in confirmDownload.
   */
  Dialog dialog;

  /**
   * Kept so stopTasks can cancel the load on reload or destroy; it is cancelled only while its
   * status is RUNNING.
   */
  private EbookLoadTask loadTask = null;

  @Override
  protected int getLayoutId() {
    return R.layout.cloud_ebook_list_layout;
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.cloud_book_txt);
  }

  @Override
  protected void onBackAction() {
    this.finish();
  }

  @Override
  protected void onSearch(CharSequence keyword) {

  }

  @Override
  protected void onSelectAllChanged(boolean isSelected) {
    if (isSelected) {
      adapter.selectAll();
    } else {
      adapter.clearSelection();
    }
  }

  /**
   * 点击下载或删除按钮
   *
   * @param actionType actionType==1表示下载 actionType==2表示删除
   */
  @Override
  protected void onActionClick(byte actionType) {
    // An empty selection stops here with a tip, so confirmDownload is never handed an empty list;
    // action types other than 1 and 2 do nothing.
    if (actionType == 1) {
      List list = adapter.getCheckedList();
      if (list.size() <= 0) {
        Toast.makeText(context, getString(R.string.cloud_book_select_tip), Toast.LENGTH_SHORT).show();
        return;
      }
      confirmDownload(list);
    } else if (actionType == 2) {
      // The cancel text is paired with CancelEbookDeleteListener and the confirm text with
      // ConfirmEbookDeleteListener. Swapping the argument order swaps what each button does.
      progressDialog = DialogFactory.createConfirmDialog(context, context
          .getString(R.string.cloud_book_delete_confirm), context
          .getString(R.string.cancel), new CancelEbookDeleteListener(this),
          context.getString(R.string.confirm),
          new ConfirmEbookDeleteListener(this));
      // The factory result is null-checked before showing.
      if (progressDialog != null) {
        progressDialog.show();
      }
    }
  }

  /**
   * Cancels loads in flight and re-renders the current items without fetching again; with no items
   * this shows the empty state.
   */
  @Override
  protected void onLoadData() {
    stopTasks();
    updateList(items);
  }

  /**
   * Only SUCCESS changes data; it uses the adapter's current checked list as the set that was
   * deleted. dismissLoading runs on both success and failure.
   */
  @Override
  public void onDeleteResult(int type, int resultCode) {
    if (resultCode == CloudDataManager.SUCCESS) {
      Toast.makeText(context, getString(R.string.cloud_book_delete_success), Toast.LENGTH_SHORT)
          .show();
      List datas = adapter.getCheckedList();
      if (datas != null) {
        items.removeAll(datas);
        // Once the list is emptied, the empty view replaces the bottom bar and the select-all
        // control.
        if (items == null || items.size() <= 0) {
          setEmptyState(true);
        }
        // Local records are removed by path, the same key the download tasks are looked up by.
        List paths = new ArrayList();
        for (CloudEbookItem item : (List<CloudEbookItem>) datas) {
          if (item != null) {
            paths.add(item.path);
          }
        }
        CloudFileManager manager = new CloudFileManager(context);
        manager.removeRecords(paths);
        adapter.setData(items);
        // Resets the select-all control, since the checked books are gone from the list.
        updateSelectAll(0, false);
      }
    } else {
      Toast.makeText(context, getString(R.string.cloud_book_delete_failed), Toast.LENGTH_SHORT)
          .show();
    }
    dismissLoading();
  }

  /**
   * type is a View visibility constant applied to the whole no-data container; the image and text
   * are set even when the container is being hidden.
   */
  protected void showEmptyView(int imageId, int textId, int type) {
    View v = findViewById(R.id.contact_nodata);
    ImageView imageIcon = (ImageView) v
        .findViewById(R.id.iv_icon_nodata);
    imageIcon.setImageResource(imageId);
    TextView textTip = (TextView) v.findViewById(R.id.tv_tips);
    textTip.setText(getString(textId));
    v.setVisibility(type);
  }

  /**
   * downloadPath must be set before any download starts, and initListView must run before
   * loadEbookList because updateList writes into items and the adapter.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    downloadPath = CloudCacheUtil.getDownloadDir(this);
    initListView();
    loadEbookList();
  }

  /**
   * On return to the screen, rebinds existing tasks of checked books that have a row holder, so
   * later callbacks reach the visible rows; a finished task gets a full bar.
   */
  @Override
  protected void onStart() {
    super.onStart();
    List adaptCheckList = adapter.getCheckedList();
    if (adaptCheckList != null && adaptCheckList.size() > 0) {
      for (CloudEbookItem downloadItem : (List<CloudEbookItem>) adaptCheckList) {
        if (downloadItem != null) {
          EbookViewHolder holder = downloadItem.holder;
          if (holder != null) {
            String id = downloadItem.path;
            CloudDownloadTask task = transferManager
                .getTask(id);
            if (task != null) {
              int taskState = task.getState();
              switch (taskState) {
                case CloudTaskHandle.STATE_DONE:
                  holder.progressBar.setProgress(100);
                  break;
              }
              task.addListener(this);
              task.setHandle(holder);
            }
          }
        }
      }
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    stopTasks();
  }

  /**
   * Cancels the load with interruption allowed, then cancels the data-manager requests for 24 and
   * for the DOC type value.
   */
  private void stopTasks() {
    if (loadTask != null
        && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
      loadTask.cancel(true);
    }
    this.dataManager.cancelRequest(24);
    this.dataManager.cancelRequest(CloudDataType.DOC.getValue());
  }

  /**
   * With no task for the path, builds a DOC download CloudApp targeting downloadPath + name, tags
   * it with getTaskTag and starts it. A finished task only reports its file path, and a paused
   * task is restarted. Other states are left running. In every case with a non-null book, the task
   * is rebound to this listener and the given holder.
   */
  void startDownload(EbookViewHolder holder, CloudEbookItem downloadItem) {
    if (downloadItem != null) {
      String id = downloadItem.path;
      CloudDownloadTask task = transferManager.getTask(id);
      if (task == null) {
        CloudApp item = new CloudApp(CloudDataType.DOC);
        item.setTaskType(CloudTaskType.DOWNLOAD);
        item.displayName = downloadItem.name;
        item.url = downloadItem.url;
        item.size = downloadItem.size;
        item.id = downloadItem.id;
        task = new CloudDownloadTask(context, item,
            downloadPath + downloadItem.name);
        String identifier = CloudCacheUtil
            .getTaskTag(downloadItem);
        task.setTag(identifier);
        transferManager.startTask(task, this.cloudDevice);
      } else {
        int taskState = task.getState();
        if (taskState == CloudTaskHandle.STATE_DONE) {
          CloudApp app = task.getApp();
          if (app != null) {
            Toast.makeText(
                this,
                app.displayName
                    + getString(R.string.cloud_book_already_download)
                    + app.getFilePath(), Toast.LENGTH_SHORT).show();
          }
        } else if (taskState == CloudTaskHandle.STATE_PAUSED) {
          transferManager.startTask(task, this.cloudDevice);
        }
      }
      task.addListener(this);
      task.setHandle(holder);
    }
  }

  @Override
  public boolean onDownloadFinished(CloudApp item) {
    if (item != null) {
      // Callbacks match CloudApp.id against the book's id, while tasks are looked up by path; both
      // fields are copied in startDownload.
      CloudEbookItem downloadItem = findItemById(item.id);
      if (downloadItem != null) {
        downloadItem.state = CloudTaskHandle.STATE_DONE;
      }
    }
    return false;
  }

  @Override
  public void onDownloadProgress(CloudTaskHandle handle, int progress, long contentSize,
                                 CloudApp item) {
    if (item != null) {
      CloudEbookItem downloadItem = findItemById(item.id);
      if (downloadItem != null) {
        downloadItem.state = CloudTaskHandle.STATE_RUNNING;
        downloadItem.progress = progress;
      }
    }
    // Only a row holder gets visual updates; its own item is updated too, so the row's model
    // matches the listed book.
    if (handle != null && handle instanceof EbookViewHolder) {
      EbookViewHolder holder = (EbookViewHolder) handle;
      holder.progressBar.setProgress(progress);
      holder.item.state = CloudTaskHandle.STATE_RUNNING;
      holder.item.progress = progress;
    }
  }

  /**
   * Any status makes the bar visible; STATE_DONE also fills it and reports the saved file path.
   */
  @Override
  public void onDownloadStatusChanged(CloudTaskHandle handle, int status, CloudApp item) {
    if (item != null) {
      CloudEbookItem downloadItem = findItemById(item.id);
      if (downloadItem != null) {
        downloadItem.state = status;
      }
    }
    if (handle != null && handle instanceof EbookViewHolder) {
      EbookViewHolder holder = (EbookViewHolder) handle;
      holder.item.state = status;
      holder.progressBar.setVisibility(View.VISIBLE);
      if (status == CloudTaskHandle.STATE_DONE) {
        Toast.makeText(
            this,
            item.displayName
                + getString(R.string.cloud_book_download_success)
                + item.getFilePath(), Toast.LENGTH_SHORT).show();
        holder.progressBar.setProgress(100);
      }

    }
  }

  /**
   * Hides the row's bar and leaves the user message for the code to CloudCacheUtil.handleError;
   * the book's state is not changed here.
   */
  @Override
  public void onDownloadError(CloudTaskHandle handle, int code, CloudApp item) {
    if (handle != null && handle instanceof EbookViewHolder) {
      EbookViewHolder holder = (EbookViewHolder) handle;
      holder.progressBar.setVisibility(View.INVISIBLE);
      CloudCacheUtil.handleError(this, code);
    }
  }

  private void loadEbookList() {
    loadTask = new EbookLoadTask(
        this);
    loadTask.execute("");
  }

  /**
   * items is created here and handed to the adapter, so later in-place changes to it reach the
   * list.
   */
  private void initListView() {
    listView = (ListView) findViewById(R.id.lv_cloud_ebook);
    items = new ArrayList();
    adapter = new CloudEbookAdapter(this, items);
    listView.setAdapter(adapter);
    adapter.setItemListener(new EbookItemListener(this));
    setRestoreText(getString(R.string.cloud_download_txt));
  }

  /**
   * The input is copied before items is cleared because onLoadData passes items itself; clearing
   * first would empty the source and leave nothing to add back. A null or empty input only shows
   * the empty state and leaves items as it was.
   */
  void updateList(List list) {
    dismissLoading();
    if (list == null || list.size() == 0) {
      setEmptyState(true);
    } else {
      setEmptyState(false);
      List books = new ArrayList(list);
      items.clear();
      items.addAll(books);
      adapter.setData(items);
    }
  }

  /**
   * Linear scan returning the first book whose id equals the given one, or null; id must be
   * non-null because equals is called on it.
   */
  private CloudEbookItem findItemById(String id) {
    CloudEbookItem downloadItem = null;
    if (items != null) {
      Iterator it = items.iterator();
      while (it.hasNext()) {
        CloudEbookItem item = (CloudEbookItem) it.next();
        if (item != null) {
          if (id.equals(item.id)) {
            downloadItem = item;
            break;
          }
        }
      }
    }
    return downloadItem;
  }

  /**
   * Switches the bottom bar, the no-data view and the select-all control together, so they never
   * disagree.
   */
  private void setEmptyState(boolean visible) {
    if (visible) {
      this.bottomLayout.setVisibility(View.GONE);
      this.showEmptyView(R.drawable.pic_wendang,
          R.string.tel_ebook_nodata, View.VISIBLE);
      this.setSelectAllVisibility(View.GONE);
    } else {
      this.bottomLayout.setVisibility(View.VISIBLE);
      this.showEmptyView(R.drawable.pic_wendang,
          R.string.tel_ebook_nodata, View.GONE);
      setSelectAllVisibility(View.VISIBLE);
    }
  }

  private void confirmDownload(final List list) {
    // On mobile data the user confirms first. ConfirmEbookDownloadListener receives the list to download,
    // and CancelEbookDownloadListener handles cancel.
    if (NetworkUtil.isMobileNetwork(context)) {
      dialog = DialogFactory
          .createConfirmDialog(
              context,
              context
                  .getString(R.string.launcher_not_wifi_status_tip),
              context
                  .getString(R.string.launcher_continue_download),
              new ConfirmEbookDownloadListener(
                  this, list),
              context.getString(R.string.cancel),
              new CancelEbookDownloadListener(this));
      if (dialog != null) {
        dialog.show();
      }
    } else {
      // On a non-mobile connection, downloads start at once, each with the holder stored on its
      // book.
      if (NetworkUtil.isNetworkAvailable(this)) {
        EbookViewHolder holder = null;
        Iterator it = list.iterator();
        while (it.hasNext()) {
          CloudEbookItem item = (CloudEbookItem) it.next();
          if (item != null) {
            holder = item.holder;
            startDownload(holder, item);
          }
        }
      } else {
        ToastUtil.show(this,
            getResources().getString(R.string.no_network));
      }
    }
  }

}
