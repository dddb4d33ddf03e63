/*
 * Hosts four screens as tabs in a TabHost, switched by a bottom RadioGroup, and starts the app
 * update service on launch. The "service" extra picks the start: 1 opens MygameActivity on top, 3
 * selects the light-game tab, and any other value selects the market tab. Before the tabs are
 * built, findViews refills the shared static download lists of DownmanagerActivity from the
 * database and sorts them. prepareIntent must run before setupIntent, which needs the Intents and
 * sets mTabHost, and mTabHost must be set before any tab is selected.
 */
package com.zenteno.youxihezi.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.circle.GameCircleActivity;
import com.zenteno.youxihezi.activities.gamecenter.GamecenterActivity;
import com.zenteno.youxihezi.activities.user.MygameActivity;
import com.zenteno.youxihezi.activities.user.UserCenterActivity;
import com.zenteno.youxihezi.activities.weigame.WeiGameActivity;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.services.AppUpdateServie;
import com.zenteno.youxihezi.util.FileUtil;

public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Each tag ties a radio button to a tab; the "download" tag hosts GameCircleActivity and the
	 * "market" tag hosts GamecenterActivity.
	 */
	private static final String TAB_TAG_market = "tab_tag_market";
	private static final String TAB_TAG_usersetting = "tab_tag_usersetting";
	private static final String TAB_TAG_light = "tab_tag_light";
	private static final String TAB_TAG_download = "tab_tag_download";
	private TabHost mTabHost;
	private RadioGroup mainTab;
	private Intent mLightGameIntent;
	private Intent mRomMarketIntent;
	private Intent mDownloadIntent;
	private Intent mUsersettingIntent;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	/**
	 * Launch mode from the "service" extra; 0 when the extra is missing.
	 */
	private int service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		service=getIntent().getIntExtra("service", 0);
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		findViews();
		// Attached after findViews so the rb fields are set when the listener runs; no button is
		// checked until after setupIntent, so mTabHost is ready by then.
		mainTab.setOnCheckedChangeListener(this);
		prepareIntent();
		setupIntent();
		startUpdateService();
		if(service==1){
			startActivity(new Intent(this, MygameActivity.class));
		}else if(service==3){
			// Checking rb3 already fires onCheckedChanged, which selects the same tab; the
			// explicit call repeats it.
			rb3.setChecked(true);
			mTabHost.setCurrentTabByTag(TAB_TAG_light);
		}else{
			mTabHost.setCurrentTabByTag(TAB_TAG_market);
			rb1.setChecked(true);
		}
	}

	/**
	 * 启动自动更新
	 */
	private void startUpdateService() {
		Intent intent = new Intent(this, AppUpdateServie.class);
		startService(intent);

	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		rb1 = (RadioButton) findViewById(R.id.radio_button0);
		rb2 = (RadioButton) findViewById(R.id.radio_button1);
		rb3 = (RadioButton) findViewById(R.id.radio_button2);
		rb4 = (RadioButton) findViewById(R.id.radio_button3);
		// 查询游戏下载数据Game
		DownmanagerActivity.downloadList.clear();
		DownmanagerActivity.downloadList.addAll(DBUtils.getInstance(getApplicationContext()).getAllDownloadInfos());
		FileUtil.sortMyDownGames(DownmanagerActivity.downloadList, getApplicationContext());
		// 查询游戏下载数据Pkg
		DownmanagerActivity.downloaPkgdList.clear();
		DownmanagerActivity.downloaPkgdList.addAll(DBUtils.getInstance(getApplicationContext()).getAllPkgDownloadInfos());
		FileUtil.sortMyDownPkgs(DownmanagerActivity.downloaPkgdList, getApplicationContext());
	}

	private void prepareIntent() {
		mRomMarketIntent = new Intent(this, GamecenterActivity.class);
		// Passes the launching "aList" extra on to the game center tab.
		mRomMarketIntent.putExtra("aList", getIntent().getSerializableExtra("aList"));
		mDownloadIntent = new Intent(this, GameCircleActivity.class);
		mLightGameIntent = new Intent(this, WeiGameActivity.class);
		mUsersettingIntent = new Intent(this, UserCenterActivity.class);
	}

	private void setupIntent() {
		mTabHost = getTabHost();
		final TabHost localTabHost = mTabHost;
		// Tabs are added in the order light, market, download, user; they are always selected by
		// tag, so this order does not have to match the buttons.
		localTabHost.addTab(buildTabSpec(TAB_TAG_light, R.string.light_game, R.drawable.selector_game_light,
				mLightGameIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_market, R.string.yxzx, R.drawable.selector_game_center,
				mRomMarketIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_download, R.string.game_square, R.drawable.selector_game_circle,
				mDownloadIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_usersetting, R.string.user_center, R.drawable.selector_user_center,
				mUsersettingIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		// Each tab hosts a whole activity started from its Intent, labelled with a string resource
		// and an icon.
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every case selects its tab by tag and then assigns the same top drawable to all four
		// buttons; only the order of the calls differs.
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_market);
			rb1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_center, 0, 0);
			rb2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_circle, 0, 0);
			rb3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_light, 0, 0);
			rb4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_user_center, 0, 0);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(TAB_TAG_download);
			rb2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_circle, 0, 0);
			rb1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_center, 0, 0);
			rb3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_light, 0, 0);
			rb4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_user_center, 0, 0);
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTabByTag(TAB_TAG_light);
			rb3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_light, 0, 0);
			rb1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_center, 0, 0);
			rb2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_circle, 0, 0);
			rb4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_user_center, 0, 0);
			break;
		case R.id.radio_button3:
			mTabHost.setCurrentTabByTag(TAB_TAG_usersetting);
			rb4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_user_center, 0, 0);
			rb1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_center, 0, 0);
			rb2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_circle, 0, 0);
			rb3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_game_light, 0, 0);
			break;
		// Ids other than the four buttons are ignored.
		default:
			break;
		}

	}

}
