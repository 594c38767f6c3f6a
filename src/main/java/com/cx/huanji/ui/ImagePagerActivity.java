/*
 * Full-screen, swipeable image preview whose data comes through static fields, not intent extras.
 * start stores the list, source type, folder and starting index with setPagerData, then launches
 * for REQUEST_CODE unless the list is empty. onCreate reads those statics, builds an
 * ImagePagerAdapter over the same list and jumps to the stored page. The menu offers wallpaper,
 * posted to an ImagePagerHandler, and rename, shown as a dialog; the delete icon removes the
 * current file through MediaDao and shrinks the shared list. finish resets the statics.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.huanji.util.StringUtils;
import com.cx.module.data.dao.MediaDao;
import com.cx.module.data.model.ImageItem;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;

import java.util.List;

public class ImagePagerActivity extends CXActivity implements View.OnClickListener {

    /**
     * Message codes setWallpaper posts to handler on success and failure; the wallpaper menu item
     * posts 0 instead.
     */
    private static final int SET_WALL_PAPER_SUCCESS = 1;
    private static final int SET_WALL_PAPER_FALSE = 3;

    /**
     * Request code passed to startActivityForResult; a caller matches it in its own result
     * handling.
     */
    public static int REQUEST_CODE = 100;

    @SuppressWarnings("rawtypes")
	static List pagerItems;
    /**
     * Starting page, replaced from saved state on recreation and updated after each delete.
     */
    private static int position = 0;
    private static int sourceType = 0;
    private static String source;    

    private ImageView backButton;
    private TextView titleView;
    
    private ImageView deleteButton;
    LoadingDialog dialog;
    private ViewPager pager;
    ImagePagerAdapter adapter;
    ImageItem currentItem;

    
    public static void setPagerData(int type, String folder, @SuppressWarnings("rawtypes") List items,
            int index) {
        sourceType = type;
        source = folder;
        pagerItems = items;
        position = index;
        
        if (items != null && !items.isEmpty() && index < items.size() && index < 0) {
        }
    }

    @SuppressWarnings("rawtypes")
	public static void start(Activity activity, int type, String folder, List items, int index) {
        // Stored before the emptiness check, so even a call with no items overwrites the previous
        // statics.
        setPagerData(type, folder, items, index);
        
        if (items == null || items.isEmpty()) {
            ToastUtil.show(activity, StringRes.imagepager_no_image);
            return;
        }
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.ac_image_pager);
        
        // Guards a launch without data; the method returns before any view is looked up.
        if (pagerItems == null || pagerItems.isEmpty()) {
            finish();
            ToastUtil.show(context, StringRes.imagepager_no_image);
            return;
        }
        
		// A saved page from onSaveInstanceState takes precedence over the index set by start.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("STATE_POSITION");
		}

        backButton = (ImageView) findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        titleView = (TextView) findViewById(IdRes.head_title_txt);
        titleView.setText(StringRes.title_image_preview);
        
        deleteButton = (ImageView) findViewById(IdRes.pager_del);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        
        pager = (ViewPager) findViewById(IdRes.pager);

        adapter = new ImagePagerAdapter(this, pagerItems);
        pager.setAdapter(adapter);
        // currentItem is set in this class only for the starting page and after a delete; other
        // page changes are left to this listener.
        pager.setOnPageChangeListener(new PagerPageChangeListener(this));

        currentItem = (ImageItem) pagerItems.get(position);
        pager.setCurrentItem(position);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int gid = 0;
		int i = Menu.FIRST;

		// Item ids 2 and 4 are the values onOptionsItemSelected switches on.
		menu.add(gid, 2, i, StringRes.imagepager_to_wallpaper).setIcon(
				android.R.drawable.ic_menu_gallery);
		menu.add(gid, 4, i + 2, StringRes.rename).setIcon(
				android.R.drawable.ic_menu_edit);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Wallpaper is not set here; what 0 is posted to the handler instead.
			handler.sendEmptyMessage(0);
			break;
		case 4:
			showRenameDialog(this, currentItem);
			break;
		default:
			break;
		}

		// Returns false even for the two items handled above.
		return false;
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new ImagePagerHandler(this);
    
    final void setWallpaper() {
        try {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            // Uses the pager's visible page, not currentItem, and passes the screen size in
            // pixels; an exception is reported with the same failure code as a false result.
            ImageItem item = (ImageItem) pagerItems.get(pager.getCurrentItem());
            boolean rst = ImageUtils.setWallpaper(this, item.getPath(),
                    dm.widthPixels, dm.heightPixels);
            if (rst) {
                handler.sendEmptyMessage(SET_WALL_PAPER_SUCCESS);
            } else {
            	handler.sendEmptyMessage(SET_WALL_PAPER_FALSE);
            }
        } catch (Exception e) {
        	handler.sendEmptyMessage(SET_WALL_PAPER_FALSE);
        }
    }
    
    private void showRenameDialog(Context context, ImageItem item) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(StringRes.rename);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(LayoutRes.dialog_mode_rename, null);
        final EditText editText = (EditText) view
                .findViewById(IdRes.et_content);

        String name=item.getName();
        
        // split the file name into base name and extension
        int lastDotIndex=-1;
        // Base name and extension split at the last dot only when it is after the first character:
        // "photo.jpg" gives "photo" and ".jpg"; ".nomedia" (dot at 0) and "noext" (no dot) keep
        // the whole name as base with an empty extension.
        String fileNameWithOutSuffix = (lastDotIndex=name.lastIndexOf("."))>0?
                name.substring(0,lastDotIndex):name;
        String formatFileName =lastDotIndex>0?
                name.substring(lastDotIndex):"";
        
        editText.setText(fileNameWithOutSuffix);
        
        builder.setView(view);

        // The confirm listener gets the edit field, the original base name and extension, and the
        // item.
        builder.setPositiveButton(StringRes.choose_sure, new RenameConfirmListener(this, editText, fileNameWithOutSuffix, formatFileName, item));

        builder.setNegativeButton(StringRes.choose_cancel, new RenameCancelListener(this));

        builder.create().show();
    }

	public void deleteImage(Context context, ImageItem item){
		   try {
               // Set before the attempt, so the caller sees an OK result even when deletion fails
               // or throws.
               setResult(RESULT_OK);
               boolean success = false;
               // Only sourceType 1 or 2 tries a delete; any other value, such as -1 after finish,
               // leaves success false and shows the failure toast.
               if (sourceType == 2) {
                   String path = item.getPath();
                   if (StringUtils.isEmpty(source)) {
                       success = MediaDao.deleteFile(getContentResolver(), path);
                   } else {
                       success = MediaDao.deleteFile(getContentResolver(), path);
                   }
               } else if (sourceType == 1) {
                   String path = item.getPath();
                   if (StringUtils.isEmpty(source)) {
                       success = MediaDao.deleteFile(getContentResolver(), path);
                   } else {
                       success = MediaDao.deleteFile(getContentResolver(), path);
                   }
               }
               if (success) {
                   ToastUtil.show(this.context, StringRes.img_delete_success);
                   // Removed from the static list, then refresh makes the adapter redraw.
                   pagerItems.remove(item);
                   
                   adapter.refresh();
                   if (pagerItems.size() > 0) {
                       // The index is read again from the pager after refresh, because the list is
                       // now one item shorter.
                       position = pager.getCurrentItem();
                       currentItem = (ImageItem) pagerItems.get(position);
                   } else {
                       currentItem = null;
                       // The last image is gone, so the preview closes.
                       finish();
                   }
               } else {
                   ToastUtil.show(this.context, StringRes.img_delete_def);
               }
           } catch (Exception e) {
               // Any exception during delete shows the error toast and is logged under pageName.
               ToastUtil.show(this.context, StringRes.img_delete_ererr);
               Logger.error(pageName , ("deleteImage,ex:" + e));
           }
	}
	
    @Override
    public void finish() {
        super.finish();
        // After the reset, type is -1 and the list null, so a later onCreate without start
        // finishes at once.
        setPagerData(-1, null, null, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            finish();
        } else if (id == IdRes.pager_del) {
            // The list may already be null after finish; an empty list just closes the screen.
            if (pagerItems != null) {
                if (pagerItems.size() <= 0) {
                    finish();
                } else {
                    deleteImage(this, currentItem);
                }
            }
        }
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visible page so onCreate can restore it after recreation.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}
}
