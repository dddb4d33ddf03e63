// Stand-in for the Egret runtime launcher (not the real one). The real activity downloads the
// Egret runtime and runs the game in it; this one shows the game URL from GameConfiguration in a
// full-screen WebView.
package egret.egretruntimelauncher;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import egret.egretruntimelauncher.config.GameConfiguration;
import egret.egretruntimelauncher.utils.LogUtil;

public class GamePlayActivity extends Activity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GameConfiguration conf = GameConfiguration.getInstance(this);
		if ("landscape".equals(conf.getScreenOrientation())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		LogUtil.d("GamePlayActivity", "game " + conf.getGameId() + " " + conf.getGameUrl());
		mWebView.loadUrl(conf.getGameUrl());
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
