// Stand-in for the Cocos Play SDK (not the real one). The real SDK downloads and hosts Cocos
// mini games in its own game screen; this one keeps the settings it is given, reports the SDK as
// ready at once and runs a game by opening its own game screen (CocosGameActivity), which shows
// the game's URL in a WebView.
package com.chukong.cocosplay.tiny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.chukong.cocosplay.tiny.callback.CocosPlayAnalyseDownloadListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDemoGameEndedListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDownloadCancelListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDownloadInBackgroundListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayDownloadInMobileNetworkListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayGameExitListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayGameStartListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayIncompatibleListener;
import com.chukong.cocosplay.tiny.callback.CocosPlayLoadingGameFailedListener;
import com.chukong.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;

public class CocosPlayTiny {
	private static Context sContext;
	private static String sChannelId;
	private static String sRootDir;
	private static Activity sActivity;
	/** The loading background the game screen shows (when enabled). */
	static Drawable sLoadingBg;

	private static CocosPlayAnalyseDownloadListener sAnalyseDownloadListener;
	private static CocosPlayDemoGameEndedListener sDemoGameEndedListener;
	private static CocosPlayGameExitListener sGameExitListener;
	private static CocosPlayDownloadInBackgroundListener sDownloadInBackgroundListener;
	private static CocosPlayDownloadCancelListener sDownloadCancelListener;
	private static CocosPlayGameStartListener sGameStartListener;
	private static CocosPlayDownloadInMobileNetworkListener sDownloadInMobileNetworkListener;
	private static CocosPlayIncompatibleListener sIncompatibleListener;
	private static CocosPlayLoadingGameFailedListener sLoadingGameFailedListener;

	private static boolean sAutoAddShortcut;
	private static boolean sNetworkStatusPrompt;
	private static boolean sNetworkStatusPromptForResourceOnly;
	private static boolean sResourceAutoDownloadInMobileNetwork;
	private static boolean sLoadingInBackgroundChecked;
	private static boolean sLoadingInBackgroundBtnVisible;
	private static boolean sGameExitActivityEnabled;
	private static boolean sLoadingMusicPlay;
	private static boolean sLoadingBgShow;

	public static void init(Context context, String channelId, String rootDir) {
		sContext = context.getApplicationContext();
		sChannelId = channelId;
		sRootDir = rootDir;
	}

	public static boolean isCocosPlayProcess(Context context) {
		return false;
	}

	/** Nothing to download here: reports start, full progress and success on the main thread. */
	public static void prepareCocosPlaySDK(final OnCocosPlaySDKDownloadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(sChannelId);
				listener.onProgress(100, 100);
				listener.onSuccess(sRootDir);
			}
		});
	}

	public static void initCocosPlaySDK(Activity activity) {
		sActivity = activity;
	}

	/** Opens the game screen on the game page and reports the start (the calling activity may then close). */
	public static void runGame(Activity activity, String gameUrl, Drawable bg) {
		sActivity = activity;
		sLoadingBg = sLoadingBgShow ? bg : null;
		Intent intent = new Intent(activity, CocosGameActivity.class);
		intent.putExtra(CocosGameActivity.GAME_URL, gameUrl);
		activity.startActivity(intent);
		if (sGameStartListener != null) {
			sGameStartListener.onGameStart(gameUrl);
		}
	}

	public static void resume() {
	}

	public static void pause() {
	}

	public static void destroy() {
		sActivity = null;
	}

	public static void setAnalyseDownloadListener(CocosPlayAnalyseDownloadListener l) {
		sAnalyseDownloadListener = l;
	}

	public static void setDemoGameEndedListener(CocosPlayDemoGameEndedListener l) {
		sDemoGameEndedListener = l;
	}

	public static void setOnGameExitListener(CocosPlayGameExitListener l) {
		sGameExitListener = l;
	}

	public static void setOnDownloadInBackgroundListener(CocosPlayDownloadInBackgroundListener l) {
		sDownloadInBackgroundListener = l;
	}

	public static void setOnDownloadCancelListener(CocosPlayDownloadCancelListener l) {
		sDownloadCancelListener = l;
	}

	public static void setOnGameStartListener(CocosPlayGameStartListener l) {
		sGameStartListener = l;
	}

	public static void setOnDownloadInMobileNetworkListener(CocosPlayDownloadInMobileNetworkListener l) {
		sDownloadInMobileNetworkListener = l;
	}

	public static void setOnIncompatibleListener(CocosPlayIncompatibleListener l) {
		sIncompatibleListener = l;
	}

	public static void setOnLoadingGameFailedListener(CocosPlayLoadingGameFailedListener l) {
		sLoadingGameFailedListener = l;
	}

	public static void setAutoAddShortcutEnabled(boolean enabled) {
		sAutoAddShortcut = enabled;
	}

	public static void setNetworkStatusPromptEnabled(boolean enabled) {
		sNetworkStatusPrompt = enabled;
	}

	public static void setNetworkStatusPromptForResourceOnly(boolean enabled) {
		sNetworkStatusPromptForResourceOnly = enabled;
	}

	public static void setResourceAutoDownloadInMobileNetworkEnabled(boolean enabled) {
		sResourceAutoDownloadInMobileNetwork = enabled;
	}

	public static void setLoadingInBackgroundChecked(boolean checked) {
		sLoadingInBackgroundChecked = checked;
	}

	public static void setLoadingInBackgroundBtnVisible(boolean visible) {
		sLoadingInBackgroundBtnVisible = visible;
	}

	public static void setGameExitActivityEnabled(boolean enabled, String gameUrl, Class<? extends Activity> exitActivity) {
		sGameExitActivityEnabled = enabled;
	}

	public static void setLoadingMusicPlayEnabled(String gameUrl, boolean enabled, String musicPath) {
		sLoadingMusicPlay = enabled;
	}

	public static void setLoadingBgShowEnabled(String gameUrl, boolean enabled) {
		sLoadingBgShow = enabled;
	}

	public static String getDemoEndedDialogBtnText() {
		return "下载完整版";
	}

	public static String getIncompatibleDialogBtnText() {
		return "确定";
	}
}
