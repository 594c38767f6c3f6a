/*
 * One listener serves four screens. The public constructors take the screen type, and onClick
 * picks the rename path by testing the owner's runtime type. Music renames go through the song
 * adapter; the other screens use the rename helper, which calls MediaDao, and refresh their own
 * adapter on success. Any false result ends in the same taskRename toast.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.cx.huanji.StringRes;
import com.cx.module.data.dao.MediaDao;
import com.cx.module.data.model.ImageItem;
import com.cx.module.data.model.MediaFile;
import com.cx.module.data.model.Song;
import com.cx.module.launcher.util.ToastUtil;

/**
 * OK of the rename dialog of the picture, music, document and pager screens: the typed name plus the old
 * extension becomes the file's name, and the screen shows it.
 */
public class RenameConfirmListener implements View.OnClickListener {
	private final Activity owner;
	private final EditText editText;
	private final String oldName;
	private final String ext;
	private final MediaFile item;

	public RenameConfirmListener(ChooseImageActivity owner, EditText editText, Context context, String oldName,
			String ext) {
		// The image and document screens pass no item; the file is taken from the screen's
		// selectedItem at click time.
		this(owner, editText, oldName, ext, (MediaFile) null);
	}

	public RenameConfirmListener(ChooseDocActivity owner, EditText editText, Context context, String oldName,
			String ext) {
		this(owner, editText, oldName, ext, (MediaFile) null);
	}

	public RenameConfirmListener(ChooseMusicActivity owner, EditText editText, Context context, String oldName,
			String ext, Song song) {
		this(owner, editText, oldName, ext, song);
	}

	public RenameConfirmListener(ImagePagerActivity owner, EditText editText, String oldName, String ext,
			ImageItem item) {
		this(owner, editText, oldName, ext, (MediaFile) item);
	}

	private RenameConfirmListener(Activity owner, EditText editText, String oldName, String ext, MediaFile item) {
		this.owner = owner;
		this.editText = editText;
		this.oldName = oldName;
		this.ext = ext;
		this.item = item;
	}

	/**
	 * Rejects an empty name or the old name before the file is touched, e.g. typing photo when
	 * oldName is photo returns false without calling MediaDao. Otherwise the typed holiday with
	 * ext .jpg is renamed to holiday.jpg.
	 */
	private boolean rename(MediaFile target, String name) {
		return name.length() > 0 && !name.equals(oldName) && MediaDao.renameFile(owner.getContentResolver(), target, name + ext);
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so a name of only spaces counts as empty.
		String name = editText.getText().toString().trim();
		boolean renamed;
		// The music adapter does its own checks and receives oldName and ext to build the new
		// name.
		if (owner instanceof ChooseMusicActivity) {
			renamed = ((ChooseMusicActivity) owner).musicAdapter.renameFile(item, name, oldName, ext);
		} else if (owner instanceof ImagePagerActivity) {
			renamed = rename(item, name);
			if (renamed) {
				// RESULT_OK tells the screen that opened the pager that a file changed.
				owner.setResult(Activity.RESULT_OK);
				((ImagePagerActivity) owner).adapter.refresh();
			}
		} else if (owner instanceof ChooseDocActivity) {
			// These screens rename the row chosen before the dialog opened, not a stored item.
			renamed = rename(((ChooseDocActivity) owner).selectedItem, name);
			if (renamed)
				((ChooseDocActivity) owner).docAdapter.refresh(true);
		} else {
			renamed = rename(((ChooseImageActivity) owner).selectedItem, name);
			if (renamed)
				((ChooseImageActivity) owner).imageAdapter.refresh(true);
		}
		// One toast covers every false outcome: an empty name, an unchanged name or a failed
		// rename.
		if (!renamed)
			ToastUtil.show(owner, StringRes.taskRename);
	}
}
