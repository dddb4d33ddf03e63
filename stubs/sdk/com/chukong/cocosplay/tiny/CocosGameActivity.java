// Stand-in for the Cocos Play SDK's game screen (not the real one): shows the game's URL in a
// full-screen WebView over the loading background the game hall gave.
package com.chukong.cocosplay.tiny;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CocosGameActivity extends Activity {
	public static final String GAME_URL = "game_url";
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		if (CocosPlayTiny.sLoadingBg != null) {
			mWebView.setBackground(CocosPlayTiny.sLoadingBg);
		}
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra(GAME_URL));
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
