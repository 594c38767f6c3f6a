/*
 * Records accumulate in memory until save appends them as one JSON record to a pending array in
 * SharedPreferences. upload snapshots that array, posts it on a background thread, and on success
 * keeps only the entries beyond the snapshot's length, so records saved during the post survive.
 * save and that trimming step lock the same tracker instance.
 */
package com.cx.newsgps.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cx.base.config.ApiConfig;
import com.cx.newsgps.visible.ui.NewsFeedActivity;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次看文章的记录：来源（org、from）、点击位置、最大滚动、打开过的链接（按新闻 / 广告域名分类）、错误码、加载完成和返回的次数。
 * save() 把它存进待上传的记录，upload() 把待上传的记录 POST 到 news/track，成功后清掉。
 */
public class WebTracker {
	private static final String PREFS = "web_tracker";
	private final Context context;
	private final JSONObject record = new JSONObject();
	private final JSONArray clicks = new JSONArray();
	private final JSONArray urls = new JSONArray();
	private final JSONArray errors = new JSONArray();
	private String[] newsDomains = {};
	private String[] adsDomains = {};
	/**
	 * Origin code of the article; openNewsPage acts only on 1.
	 */
	private int from;
	/**
	 * Largest vertical position seen, not a running total.
	 */
	private float maxScroll;
	private int pagesFinished;
	private int backs;

	public WebTracker(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOrg(String org) {
		put("org", org);
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/** 逗号分隔的域名 */
	public void setNewsDomains(String domains) {
		// Splitting "a.b, c.d" yields " c.d" with a leading space; matches trims each entry, so
		// spaces around commas are harmless.
		newsDomains = domains == null ? new String[0] : domains.split(",");
	}

	public void setAdsDomains(String domains) {
		adsDomains = domains == null ? new String[0] : domains.split(",");
	}

	public void recordClick(float x, float y) {
		// Each click is stored as an [x, y] pair with the coordinates truncated to integers.
		clicks.put(new JSONArray().put((int) x).put((int) y));
	}

	public void recordScroll(float scrollY) {
		maxScroll = Math.max(maxScroll, scrollY);
	}

	public void recordError(int errorCode) {
		errors.put(errorCode);
	}

	public void recordUrl(String url) {
		String host = android.net.Uri.parse(url).getHost();
		// News domains are tried first, so a host listed in both is tagged news; a null host or no
		// match gives other.
		urls.put(new JSONArray().put(url).put(matches(host, newsDomains) ? "news" : matches(host, adsDomains) ? "ad" : "other"));
	}

	/**
	 * Suffix test on the host: news.a.b matches domain a.b; blank entries are skipped so a
	 * trailing comma matches nothing.
	 */
	private static boolean matches(String host, String[] domains) {
		for (String domain : domains)
			if (host != null && !domain.trim().isEmpty() && host.endsWith(domain.trim()))
				return true;
		return false;
	}

	public void recordPageFinished() {
		pagesFinished++;
	}

	public void recordBack() {
		backs++;
	}

	private void put(String key, Object value) {
		try {
			record.put(key, value);
		} catch (JSONException e) {
			// Rethrown unchecked so callers need not handle JSONException.
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized void save() {
		// Counters are copied into the record only here; calling save twice appends two records,
		// the second containing everything from the first.
		put("from", from);
		put("clicks", clicks);
		put("scroll", maxScroll);
		put("urls", urls);
		put("errors", errors);
		put("pagesFinished", pagesFinished);
		put("backs", backs);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		JSONArray pending = pending(prefs).put(record);
		// apply writes to disk later but updates the in-memory preferences at once, so an upload
		// started right after already sees this record.
		prefs.edit().putString("pending", pending.toString()).apply();
	}

	private static JSONArray pending(SharedPreferences prefs) {
		try {
			// A missing key reads as an empty array, and unparsable stored text is also treated as
			// empty.
			return new JSONArray(prefs.getString("pending", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** 在后台上传待上传的记录，成功后去掉已传的 */
	public void upload() {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Snapshot taken on the calling thread; its length is what gets trimmed after success.
		final JSONArray sent = pending(prefs);
		new Thread(() -> {
			// A null result means the post failed; nothing is removed, so the records go out with
			// the next upload.
			if (NetworkUtil.post(ApiConfig.url("news/track"), "{\"records\":" + sent + "}") == null)
				return;
			synchronized (WebTracker.this) {
				JSONArray now = pending(prefs);
				JSONArray left = new JSONArray();
				// Drops the first sent.length() entries: with 3 sent and 5 now stored, indices 3
				// and 4, saved meanwhile, are kept.
				for (int i = sent.length(); i < now.length(); i++)
					left.put(now.opt(i));
				prefs.edit().putString("pending", left.toString()).apply();
			}
		}, "web-tracker").start();
	}

	/** 不是从新闻列表打开的文章（from 为 1，比如从通知）关掉后回到新闻列表 */
	public void openNewsPage() {
		// The feed list opens news with from 0 and ads with 2, so only other launch paths reach
		// this branch.
		if (from == 1)
			context.startActivity(new Intent(context, NewsFeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
