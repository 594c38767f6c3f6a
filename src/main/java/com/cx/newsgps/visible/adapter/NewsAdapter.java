/*
 * Binds feed entries to rows showing a title and a source label, and on tap starts WebActivity
 * with the entry's url, org, origin code and the latest domain lists. The list reference is
 * replaced on refresh and extended otherwise, followed each time by a full redraw.
 */
package com.cx.newsgps.visible.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.newsgps.base.FeedItem;
import com.cx.newsgps.entity.NewsItem;
import com.cx.newsgps.visible.ui.WebActivity;
import com.cx.tidy.R;

import java.util.ArrayList;

/** 信息流：每项一行标题和来源，点开在 WebActivity 里看（广告的 from 为 2） */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {
	private final Context context;
	private ArrayList<FeedItem> items;
	/**
	 * Comma-separated domain lists from the latest feed response, passed on to every article
	 * opened.
	 */
	private String newsDomains;
	private String adsDomains;

	public NewsAdapter(ArrayList<FeedItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/** refresh 时换成 data，否则接在后面 */
	public void setData(ArrayList<FeedItem> data, boolean refresh) {
		// A null current list is replaced even when appending, so the first page works either way;
		// appending copies the incoming items into the existing list.
		if (refresh || items == null)
			items = data;
		else
			items.addAll(data);
		notifyDataSetChanged();
	}

	/** 信息流回答里的新闻 / 广告域名（逗号分隔），打开的文章据此给访问的链接分类 */
	public void setDomains(String newsDomains, String adsDomains) {
		this.newsDomains = newsDomains;
		this.adsDomains = adsDomains;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, letting the adapter exist before any data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final FeedItem item = items.get(position);
		// Only a NewsItem with style 4 is the install entry; its title comes from a string
		// resource, not the JSON.
		boolean install = item instanceof NewsItem && ((NewsItem) item).style == 4;
		holder.title.setText(install ? context.getString(R.string.news_install_item) : item.title);
		// Any non-NEWS kind shows the ad label; NEWS entries show their source, or nothing if not
		// a NewsItem.
		holder.source.setText(item.type != FeedItem.ItemType.NEWS ? context.getString(R.string.news_ad)
				: item instanceof NewsItem ? ((NewsItem) item).source : "");
		// No url means no listener, and passing null also clears one left by a recycled row. The
		// domain fields are read at tap time, so later setDomains calls affect old rows too.
		holder.itemView.setOnClickListener(item.url == null ? null : (View v) -> context.startActivity(
				new Intent(context, WebActivity.class).putExtra("url", item.url).putExtra("org", item.org)
						.putExtra("from", item.type == FeedItem.ItemType.NEWS ? 0 : 2)
						.putExtra("streamNewsDomains", newsDomains).putExtra("streamAdsDomains", adsDomains)));
	}

	/**
	 * Looks up the two text views once per inflated row so binding does not search the view tree
	 * again.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView source;

		Holder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.tv_news_title);
			source = (TextView) view.findViewById(R.id.tv_news_source);
		}
	}
}
