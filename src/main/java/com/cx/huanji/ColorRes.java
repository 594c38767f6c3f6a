/*
 * Re-exports color resource ids from R.color under the same names. They cover the colors for apps,
 * contacts, documents, images, music, messages and video, plus plain and list colors. The values
 * are ids, so callers still resolve them through Resources to get an actual color.
 */
package com.cx.huanji;

public final class ColorRes {
	public static final int app_color = R.color.app_color;
	public static final int contacts_color = R.color.contacts_color;
	public static final int content_color = R.color.content_color;
	public static final int doc_color = R.color.doc_color;
	public static final int image_color = R.color.image_color;
	public static final int music_color = R.color.music_color;
	public static final int sms_color = R.color.sms_color;
	public static final int gray_one = R.color.gray_one;
	public static final int transparent = R.color.transparent;
	public static final int white = R.color.white;
	public static final int install_help_bule = R.color.install_help_bule;
	public static final int cloud_transport_list_line_color = R.color.cloud_transport_list_line_color;
	public static final int cloud_transport_list_top_txt_color = R.color.cloud_transport_list_top_txt_color;
	public static final int holo_red_dark = R.color.holo_red_dark;
	public static final int video_color = R.color.video_color;
	public static final int lau_game_download_progress = R.color.lau_game_download_progress;
	public static final int black = R.color.black;
}
