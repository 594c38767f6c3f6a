/*
 * Sorts documents into six types by file extension, on top of GroupedFilesAdapter, which does the
 * loading, grouping and ticking. The base class asks extensions() what to read, groupOf() for each
 * file's type index and newItem() for its model. groupTitle() and the icon label each type row.
 * Opening a type gives a child list whose rows tick single files in the shared selected set.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.R;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.dao.MediaDao;
import com.cx.module.data.model.Ebook;
import com.cx.module.data.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The documents by type (the key is the type's index in TYPES) and the files of the open type. */
public class DocAdapter extends GroupedFilesAdapter<Integer> {
	/**
	 * Index i is the group key and must stay aligned with TITLES[i]. For example, report.xlsx
	 * falls in group 1.
	 */
	static final String[][] TYPES = { { ".doc", ".docx", ".wps" }, { ".xls", ".xlsx", ".et" }, { ".ppt", ".pptx", ".dps" },
			{ ".pdf" }, { ".txt" }, { ".epub", ".chm", ".umd" } };
	private static final int[] TITLES = { R.string.doc_type_word, R.string.doc_type_excel, R.string.doc_type_ppt,
			R.string.doc_type_pdf, R.string.doc_type_txt, R.string.doc_type_ebook };

	public DocAdapter(Context context, int fmFlag) {
		super(context, fmFlag);
	}

	/**
	 * Flattens TYPES, in order, into one array of the 14 extensions.
	 */
	public static String[] allExtensions() {
		ArrayList<String> all = new ArrayList<>();
		for (String[] type : TYPES)
			for (String ext : type)
				all.add(ext);
		return all.toArray(new String[0]);
	}

	@Override
	Uri contentUri() {
		// The Files table holds every kind of file on external storage, so the extension list does
		// the filtering.
		return MediaStore.Files.getContentUri("external");
	}

	@Override
	String[] extensions() {
		return allExtensions();
	}

	@Override
	Integer groupOf(File file) {
		// Types are tried in order and the first match wins, so notes.txt gives 4. A file with
		// none of the extensions gives null, which the base class skips.
		for (int i = 0; i < TYPES.length; i++)
			if (MediaDao.hasExtension(file.getName(), TYPES[i]))
				return i;
		return null;
	}

	@Override
	MediaFile newItem(File file) {
		// Every document type is modelled as an Ebook.
		return new Ebook(file);
	}

	@Override
	String groupTitle(Integer group) {
		// The key is an index from groupOf, so it addresses TITLES directly.
		return context.getString(TITLES[group]);
	}

	@Override
	void showIcon(ImageView view, List<MediaFile> items) {
		// Every type row shows the same document icon.
		view.setImageResource(DrawableRes.btn_documentation);
	}

	@Override
	BaseAdapter newChildAdapter(final List<MediaFile> items) {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/** A document; its tick area toggles it. */
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row is reused. Every field below is set on each bind, so a reused row
				// shows nothing stale.
				if (view == null)
					view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
				final MediaFile item = items.get(position);
				// The row carries its file under img_start, for code that later reads the view.
				view.setTag(IdRes.img_start, item);
				((ImageView) view.findViewById(R.id.file_icon)).setImageResource(DrawableRes.btn_documentation);
				((TextView) view.findViewById(R.id.file_name)).setText(item.getName());
				((TextView) view.findViewById(R.id.file_info)).setText(FileFormatter.formatSize(item.getSize()));
				final CheckBox check = (CheckBox) view.findViewById(IdRes.img_check);
				// The box shows only while ticking, which means picking (fmFlag 2) or mode above
				// 0. Its checked state is always taken from selected.
				check.setVisibility(ticking() ? View.VISIBLE : View.GONE);
				check.setChecked(selected.contains(item.getPath()));
				// The listener is replaced on each bind, so it always acts on this row's file. The
				// box flips first, then the key follows its new state, and then the open group's
				// counts are reported.
				view.findViewById(IdRes.ll_check_view_in_group).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						check.setChecked(!check.isChecked());
						setTicked(item.getPath(), check.isChecked());
						notifySelection(true);
					}
				});
				return view;
			}
		};
	}
}
