/*
 * Settings screen with five on/off switch images whose states are stored as ints in the private
 * preferences file "itcast". onCreate finds the views, sets labels and listeners, then calls
 * loadSettings to paint the switches. A tap calls toggleSetting, which writes the flipped value
 * through saveSetting and repaints every switch with refreshTabs. A stored 1, or a missing key
 * since reads default to 1, shows setting_on, and any other value shows setting_off. Page start
 * and end, pause and resume are reported to MobclickAgent.
 */
package com.cx.huanji.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.R;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends CXActivity implements View.OnClickListener{

	private ImageView sendingTab;
	private ImageView linkTab;
	private ImageView updateTab;
	private ImageView downTab;
	private ImageView musicTab;
	private TextView sendingText;
	private TextView linkText;
	private TextView downText;
	private TextView updateText;
	private TextView musicText;
	/**
	 * Reassigned by each method: it points to the "itcast" file everywhere except in loadSettings,
	 * which uses the default preferences.
	 */
	private SharedPreferences prefs;
	private ImageView backButton;
	private TextView titleText;
	
	// which 1-6 writes a single key; any other value writes all keys
	private void saveSetting(int tab,int which)
	{
		prefs = getSharedPreferences("itcast", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		if(which==1){
			edit.putInt("Sending", tab);
		}else if(which==2){
			edit.putInt("link", tab);
		}else if(which==3){
			edit.putInt("down", tab);
		}else if(which==4){
			edit.putInt("update", tab);
		}else if(which==5){
			edit.putInt("moren", tab);
		}else if(which==6){
			edit.putInt("music", tab);
		}else{
			edit.putInt("Sending", tab);
			edit.putInt("link", tab);
			edit.putInt("down", tab);
			edit.putInt("update", tab);
			edit.putInt("moren", tab);
			edit.putInt("music", tab);
		}
		// commit writes synchronously, so the refreshTabs call after toggleSetting reads the new
		// value.
		edit.commit();
	}
	private void initViews()
	{
		sendingTab = (ImageView)findViewById(R.id.self_tab_1);
		linkTab = (ImageView)findViewById(R.id.self_tab_2);
		updateTab = (ImageView)findViewById(R.id.self_tab_3);
		downTab = (ImageView)findViewById(R.id.self_tab_4);
		musicTab = (ImageView)findViewById(R.id.self_tab_6);
		sendingText = (TextView)findViewById(R.id.setting_one);
		linkText = (TextView)findViewById(R.id.setting_two);
		downText = (TextView)findViewById(R.id.setting_three);
		updateText = (TextView)findViewById(R.id.setting_four);
		musicText = (TextView)findViewById(R.id.setting_six);
		backButton = (ImageView)findViewById(R.id.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.head_title_txt);
		titleText.setText(R.string.set_up);
	}
	private void bindTexts(){
		sendingText.setText(R.string.setting_sending);
		linkText.setText(R.string.setting_link);
		downText.setText(R.string.setting_down);
		updateText.setText(R.string.setting_update);
		musicText.setText(R.string.setting_music);
		sendingTab.setOnClickListener(this);
		linkTab.setOnClickListener(this);
		updateTab.setOnClickListener(this);
		downTab.setOnClickListener(this);
		musicTab.setOnClickListener(this);
	}
	public void loadSettings()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This is a boolean in the default preferences, separate from the int "Sending" key in
		// "itcast".
		boolean sendAll= prefs.getBoolean("Sending", false);
		if(sendAll){
			// which 7 falls to the write-all branch, so every key becomes 1 and all switches show
			// on, overriding earlier toggles each time the screen is created.
			saveSetting(1,7);
			sendingTab.setBackgroundResource(R.drawable.setting_on);
			linkTab.setBackgroundResource(R.drawable.setting_on);
			updateTab.setBackgroundResource(R.drawable.setting_on);
			downTab.setBackgroundResource(R.drawable.setting_on);
			musicTab.setBackgroundResource(R.drawable.setting_on);
		}else{
			refreshTabs();
		}
	}
	public void toggleSetting(ImageView imageView)
	{
		prefs = getSharedPreferences("itcast", MODE_PRIVATE);
		// Each key defaults to 1, so a switch never toggled reads as on.
		int Sending = prefs.getInt("Sending", 1);
		int link = prefs.getInt("link", 1);
		int down = prefs.getInt("down", 1);
		int update = prefs.getInt("update", 1);
		int music = prefs.getInt("music", 1);
		if(imageView==sendingTab){
			// Example: Sending is 1, so 2 is written and refreshTabs shows off; the next tap reads
			// 2 and writes 1 back.
			if(Sending==1){
				saveSetting(2,1);
			}else{
				saveSetting(1,1);
			}
		}else if(imageView==linkTab){
			if(link==1){
				saveSetting(2,2);
			}else{
				saveSetting(1,2);
			}
		}else if(imageView ==updateTab){
			// updateTab follows the "down" key (which 3) and downTab the "update" key (which 4);
			// refreshTabs uses the same pairing, so each image shows the key it toggles.
			if(down==1){
				saveSetting(2,3);
			}else{
				saveSetting(1,3);
			}
		}else if(imageView == downTab){
			if(update==1){
				saveSetting(2,4);
			}else{
				saveSetting(1,4);
			}
		}else if(imageView ==musicTab){
			if(music==1){
				saveSetting(2,6);
			}else{
				saveSetting(1,6);
			}
		}
		// Repaints all five switches from storage rather than only the one tapped.
		refreshTabs();
	}
	
	public void refreshTabs(){
		prefs = getSharedPreferences("itcast", MODE_PRIVATE);
		int Sending = prefs.getInt("Sending", 1);
		int link = prefs.getInt("link", 1);
		int down = prefs.getInt("down", 1);
		int update = prefs.getInt("update", 1);
		int music = prefs.getInt("music", 1);
		if(Sending==1){
			sendingTab.setBackgroundResource(R.drawable.setting_on);
		}else{
			sendingTab.setBackgroundResource(R.drawable.setting_off);
		}
		
		if(link==1){
			linkTab.setBackgroundResource(R.drawable.setting_on);
		}else{
			linkTab.setBackgroundResource(R.drawable.setting_off);
		}
		
		if(down==1){
			updateTab.setBackgroundResource(R.drawable.setting_on);
		}else{
			updateTab.setBackgroundResource(R.drawable.setting_off);
		}
		
		if(update ==1){
			downTab.setBackgroundResource(R.drawable.setting_on);
		}else{
			downTab.setBackgroundResource(R.drawable.setting_off);
		}
		if(music ==1){
			musicTab.setBackgroundResource(R.drawable.setting_on);
		}else{
			musicTab.setBackgroundResource(R.drawable.setting_off);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_btn_goback){
			finish();
		}
		else if(v.getId()==R.id.self_tab_1){
			toggleSetting(sendingTab);
		}
		else if(v.getId()==R.id.self_tab_2){
			toggleSetting(linkTab);
		}
		else if(v.getId()==R.id.self_tab_3){
			toggleSetting(updateTab);
		}
		else if(v.getId()==R.id.self_tab_4){
			toggleSetting(downTab);
		}
		else if(v.getId()==R.id.self_tab_6){
			toggleSetting(musicTab);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		bindTexts();
		loadSettings();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
    	// The page end is reported before the session pause; onResume calls them in the reverse
    	// order.
    	MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
    	MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
	}

}
