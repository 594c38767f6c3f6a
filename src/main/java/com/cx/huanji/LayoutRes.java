package com.cx.huanji;

public final class LayoutRes {
	public static final int act_fm_merge_music = R.layout.act_fm_merge_music;
	public static final int activity_main = R.layout.activity_main;
	public static final int activity_perfect_phone = R.layout.activity_perfect_phone;
	public static final int fm_merge_item = R.layout.fm_merge_item;
	public static final int activity_download_task = R.layout.activity_download_task;
	public static final int coalition_contacts_activity = R.layout.coalition_contacts_activity;
	public static final int default_sms_activity = R.layout.default_sms_activity;
	public static final int download_task_group = R.layout.download_task_group;
	public static final int download_task_item = R.layout.download_task_item;
	public static final int main_more_menu = R.layout.main_more_menu;
	public static final int activity_device_choose = R.layout.activity_device_choose;
	public static final int activity_device_model_choose = R.layout.activity_device_model_choose;
	public static final int activity_devicevalue_webview = R.layout.activity_devicevalue_webview;
	public static final int activity_orders = R.layout.activity_orders;
	public static final int activity_phone_value = R.layout.activity_phone_value;
	public static final int activity_phonevaluestep = R.layout.activity_phonevaluestep;
	public static final int device_brand_choose_head_layout = R.layout.device_brand_choose_head_layout;
	public static final int device_brand_item_layout = R.layout.device_brand_item_layout;
	public static final int device_model_item_layout = R.layout.device_model_item_layout;
	public static final int device_value_order_form = R.layout.device_value_order_form;
	public static final int device_value_order_result = R.layout.device_value_order_result;
	public static final int device_value_orders_page = R.layout.device_value_orders_page;
	public static final int device_value_result_item = R.layout.device_value_result_item;
	public static final int device_value_step_page = R.layout.device_value_step_page;
	public static final int device_vlaue_result_footer = R.layout.device_vlaue_result_footer;
	public static final int hot_device_brand_item_layout = R.layout.hot_device_brand_item_layout;
	public static final int more_merchant_item_layout = R.layout.more_merchant_item_layout;
	public static final int phonevalue_order_activity_layout = R.layout.phonevalue_order_activity_layout;
	public static final int phonevalue_result_layout = R.layout.phonevalue_result_layout;
	public static final int search_empty_layout = R.layout.search_empty_layout;
	public static final int activity_hottest = R.layout.activity_hottest;
	public static final int perfect_item = R.layout.perfect_item;
}
