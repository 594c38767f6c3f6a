package com.cx.huanji;

public final class ColorRes {
	public static final int transparent = R.color.transparent;
	public static final int cloud_transport_list_line_color = R.color.cloud_transport_list_line_color;
	public static final int cloud_transport_list_top_txt_color = R.color.cloud_transport_list_top_txt_color;
	public static final int holo_red_dark = R.color.holo_red_dark;
}
