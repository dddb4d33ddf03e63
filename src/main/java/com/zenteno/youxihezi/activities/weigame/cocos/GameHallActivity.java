/*
 * Launches one Cocos Play mini game from the URL in the starting intent, and closes itself once
 * the game starts or the user leaves the loading flow. onCreate reads the intent extras and
 * initializes the SDK. It then registers callbacks that mostly log, show toasts or finish this
 * activity, and applies download and prompt options read from the default shared preferences. Only
 * then does it call PlayGame to run the game. While alive, the activity pushes later edits of
 * those preference keys into the SDK, and it forwards pause, resume and destroy to the SDK.
 */
package com.zenteno.youxihezi.activities.weigame.cocos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chukong.cocosplay.tiny.CocosPlayTiny;
import com.chukong.cocosplay.tiny.callback.CocosPlayAnalyseDownloadListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDemoGameEndedListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDownloadCancelListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDownloadInBackgroundListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDownloadInMobileNetworkListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayGameExitListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayGameStartListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayIncompatibleListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayLoadingGameFailedListener;
import com.zenteno.youxihezi.R;

import java.util.Timer;

public class GameHallActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{

	public static final String TAG = "GameHallActivity";
	private SharedPreferences mSettings;
	private boolean mInited;
	
	/**
	 * Game address from the "gameurl" extra, or null when the extra is absent; it keys the
	 * per-game SDK settings in PlayGame and is the game passed to runGame.
	 */
	public String GameUrl;
	/**
	 * A value of 1 selects the landscape loading background in PlayGame; any other value,
	 * including the default 0 when the extra is missing, selects portrait.
	 */
	public int mOrientation;
	
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		GameUrl= getIntent().getStringExtra("gameurl");
		mOrientation = getIntent().getIntExtra("landscape", 0);//判断横竖屏
		// 初始化 
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered before the SDK is configured and removed in onDestroy, so preference edits
		// reach the SDK only while this activity exists.
		mSettings.registerOnSharedPreferenceChangeListener(this);
		// Every SDK setter and listener below is called after this initialization.
		CocosPlayTiny.initCocosPlaySDK(this);

		// 设置下载监听器
		CocosPlayTiny.setAnalyseDownloadListener(new CocosPlayAnalyseDownloadListener() {
			public void onRetry() {
				Log.d(TAG, "onRetry");
			}
			
			public void onDownloadStart(String pkgName) {
				Log.d(TAG, "onDownloadStart" + pkgName);
			}
			
			public void onProgress(Long downloadedSize, Long totalSize) {
				Log.d(TAG, "onProgress downloadedSize: " + downloadedSize + " totalSize: " + totalSize);
			}
			
			public void onDownloadFailed(String msg) {
				Log.d(TAG, "onDownloadFailed " + msg);
			}
			
			public void onDownloadCancel() {
				Log.d(TAG, "onDownloadCancel ");
			}

			public void onDownloadSuccess(String fileFullPath) {
				Log.d(TAG, "onDownloadSuccess " + fileFullPath);
			}
		});
		
		// 设置试玩结束监听器
	    CocosPlayTiny.setDemoGameEndedListener(new CocosPlayDemoGameEndedListener() {
	    	
			public void onNextStep(String gamekey, String fullGameDownloadUrl) {
				// The toast ends with the SDK's button text when there is one, otherwise a fixed
				// string is used; a non-empty full-game URL is then appended after two spaces.
				// E.g. button text "Go" and URL "u" give demoend_next + "Go  u".
				String dialogBtnText = CocosPlayTiny.getDemoEndedDialogBtnText();
				String msg;
				if (TextUtils.isEmpty(dialogBtnText)) {
					msg = getResources().getString(R.string.demoend_next_empty);
				} else {
					msg = getResources().getString(R.string.demoend_next) + dialogBtnText;
				}
				if (!TextUtils.isEmpty(fullGameDownloadUrl)) {
					msg = msg + "  " + fullGameDownloadUrl;
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "DemoGameEndedListener onNextStep() GameKey=" + gamekey);
			}
			
			public String getDialogContent(String gamekey) {
				Log.d(TAG, "DemoGameEndedListener getDialogContent() GameKey=" + gamekey);
				// The "demo_end_dlg_content" preference can override the dialog text; without it
				// the string resource is returned.
				return mSettings.getString("demo_end_dlg_content", getResources().getString(R.string.demoend));
			}
			
			public String getDialogBtnText(String gamekey) {
				Log.d(TAG, "DemoGameEndedListener getDialogContent() GameKey=" + gamekey);
				// The "demo_end_dlg_btntext" preference can override the button label; without it
				// the generic check string is returned.
				return mSettings.getString("demo_end_dlg_btntext", getResources().getString(R.string.check));
			}

			public void onGameExit(String gamekey) {
				Toast.makeText(getApplicationContext(), R.string.demoend_game_exit, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "DemoGameEndedListener onGameExit() GameKey=" + gamekey);
			}
		});

	    // 游戏退出监听器
		CocosPlayTiny.setOnGameExitListener(new CocosPlayGameExitListener() {
			public void onGameExit(String gamekey) {
				Toast.makeText(getApplicationContext(), R.string.game_exit, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "OnGameExitListener onGameExit() GameKey=" + gamekey);
				// A game exit also closes this launcher activity.
				finish();
			}
		});
		
		// 后台下载监听器
		CocosPlayTiny.setOnDownloadInBackgroundListener(new CocosPlayDownloadInBackgroundListener() {
			public void onBackground(String gamekey) {
				Log.d(TAG, "OnDownloadInBackgroundListener onBackground() GameKey=" + gamekey);

				// Sending the download to the background closes this activity, as cancelling the
				// download and starting the game below also do.
				finish();
			}
		});

		// 下载小游戏等待界面取消按钮监听器
		CocosPlayTiny.setOnDownloadCancelListener(new CocosPlayDownloadCancelListener() {
	        
	    	public void onCancel(String gamekey) {
	    		Log.d(TAG, "OnDownloadCancelListener onCancel() GameKey=" + gamekey);

	    		finish();
			}
		});
		
		// Finishing on game start means this activity only covers launching and loading; its pause
		// and resume forwarding stops with it.
		CocosPlayTiny.setOnGameStartListener(new CocosPlayGameStartListener() {
			public void onGameStart(String gamekey) {
				finish();
			}
		});

		// 手机网络下载监听器
		CocosPlayTiny.setOnDownloadInMobileNetworkListener(new CocosPlayDownloadInMobileNetworkListener() {
	        
	    	public void onReject() {
	    		Toast.makeText(getApplicationContext(), R.string.reject_mobile_download, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "OnDownloadInMobileNetworkListener onReject() ");
			}
	    	
	        
	    	public void onAccept() {
	    		Toast.makeText(getApplicationContext(), R.string.accept_mobile_download, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "OnDownloadInMobileNetworkListener onAccept() ");
			}

		});

		// 设置无法运行小游戏监听器
		CocosPlayTiny.setOnIncompatibleListener(new CocosPlayIncompatibleListener() {
			
			public void onNextStep(String gamekey) {
				// Same message rule as the demo-ended case, but no download URL is appended.
				String dialogBtnText = CocosPlayTiny.getIncompatibleDialogBtnText();
				String msg;
				if (TextUtils.isEmpty(dialogBtnText)) {
					msg = getResources().getString(R.string.incompatible_next_empty);
				} else {
					msg = getResources().getString(R.string.incompatible_next) + dialogBtnText;
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "OnIncompatibleListener onNextStep() GameKey=" + gamekey);
			}
			
			public void onGameExit(String gamekey) {
				Toast.makeText(getApplicationContext(), R.string.incompatible_game_exit, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "OnIncompatibleListener onGameExit() GameKey=" + gamekey);
			}
			
			public String getDialogContent(String gamekey) {
				// Dialog text and button label can be overridden by the "incompatible_dlg_content"
				// and "incompatible_dlg_btntext" preferences.
				return mSettings.getString("incompatible_dlg_content", getResources().getString(R.string.incompatible));			
			}
			
			public String getDialogBtnText(String gamekey) {
				return mSettings.getString("incompatible_dlg_btntext", getResources().getString(R.string.check));
			}
		});

		// 设置加载游戏文件失败监听器
		CocosPlayTiny.setOnLoadingGameFailedListener(new CocosPlayLoadingGameFailedListener() {
			public void onFailed(String gamekey) {
				Log.d(TAG, "setOnLoadingGameFailedListener onFailed() GameKey=" + gamekey);
			}
		});

		// 设置是否自动在创建小游戏快捷方式
		CocosPlayTiny.setAutoAddShortcutEnabled(false);
		
		// 设置启动小游戏时是否提示使用非wifi网络
		CocosPlayTiny.setNetworkStatusPromptEnabled(mSettings
				.getBoolean("mobile_net_prompt", true));

		// 设置是否仅对资源下载提示使用非wifi网络
		CocosPlayTiny.setNetworkStatusPromptForResourceOnly(mSettings
				.getBoolean("prompt_for_resource_only", true));

		// 设置用户不点击游戏时，是否在非wifi网络情况下，自动下载游戏文件
		CocosPlayTiny.setResourceAutoDownloadInMobileNetworkEnabled(mSettings
				.getBoolean("silent_download_in_mobile_net_enabled", true));

		// 设置后台加载进度条默认勾选状态
		CocosPlayTiny.setLoadingInBackgroundChecked(false);

		// 设置是否显示后台加载按钮
		CocosPlayTiny
				.setLoadingInBackgroundBtnVisible(mSettings.getBoolean(
						"loading_in_background_btn_visible", false));
		// Disabled here for this URL, then enabled again in PlayGame right before runGame.
		CocosPlayTiny.setGameExitActivityEnabled(false, GameUrl, null);

		// Runs only after every listener and option above has been set.
		PlayGame();
	}

	/**
	 * 播放游戏
	 */
	public void PlayGame() {

		// Portrait is the default; only mOrientation == 1 switches to the landscape image.
		int bgImg = R.drawable.bg_default_portrait;// 横竖屏调用的默认bg    要根据不同的游戏来选择 横竖屏
		if (mOrientation == 1) {
			bgImg = R.drawable.bg_default_landscape;
		}
		// Both loading options are keyed by GameUrl, the same value runGame receives below.
		CocosPlayTiny.setLoadingMusicPlayEnabled(GameUrl, false, null);
		CocosPlayTiny.setLoadingBgShowEnabled(GameUrl, true);
		Drawable defaultDrawable = getResources().getDrawable(bgImg);

		// Re-enabled for this URL immediately before the run, replacing the false set in onCreate.
		CocosPlayTiny.setGameExitActivityEnabled(true, GameUrl, null);

		// 运行游戏
		CocosPlayTiny.runGame(this, GameUrl, defaultDrawable);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so no preference change is pushed into the SDK after destroy() below
		// has run.
		mSettings.unregisterOnSharedPreferenceChangeListener(this);
		CocosPlayTiny.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded after super so the SDK resumes together with the activity.
		CocosPlayTiny.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded after super so the SDK pauses together with the activity.
		CocosPlayTiny.pause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Called for every changed key in the default preferences, including keys ignored below.
		Log.e(TAG, key + " changed!");

		// Most keys are re-read with the same default onCreate uses. Two differ: onCreate sets
		// "shortcut" and "loading_in_background_checked" to false outright, while here the stored
		// value is applied with a default of true.
		if (key.equals("shortcut")) {
			CocosPlayTiny.setAutoAddShortcutEnabled(sp.getBoolean("shortcut",
					true));
		} else if (key.equals("mobile_net_prompt")) {
			CocosPlayTiny.setNetworkStatusPromptEnabled(sp.getBoolean(
					"mobile_net_prompt", true));
		} else if (key.equals("prompt_for_resource_only")) {
			CocosPlayTiny.setNetworkStatusPromptForResourceOnly(sp.getBoolean(
					"prompt_for_resource_only", true));
		} else if (key.equals("silent_download_in_mobile_net_enabled")) {
			CocosPlayTiny.setResourceAutoDownloadInMobileNetworkEnabled(sp
					.getBoolean("silent_download_in_mobile_net_enabled", true));
		} else if (key.equals("channel_id") || key.equals("rootpath")) {
			// ignore
		} else if (key.equals("loading_in_background_checked")) {
			CocosPlayTiny.setLoadingInBackgroundChecked(sp.getBoolean(
					"loading_in_background_checked", true));
		} else if (key.equals("loading_in_background_btn_visible")) {
			CocosPlayTiny
					.setLoadingInBackgroundBtnVisible(sp.getBoolean(
							"loading_in_background_btn_visible", false));
		}
	}
}
