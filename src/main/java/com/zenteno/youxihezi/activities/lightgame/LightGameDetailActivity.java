/*
 * Plays one game in a WebView. Its address is built from the light_game_url string resource,
 * formatted with the id and url extras, and the title extra is shown in the header. The reload
 * button reloads that address. Sharing can start from the share button with a fixed message or
 * from page script through the lightGame bridge's onShare, and both end in the base class's
 * share(url, content). Below KitKat, image loading waits until the page finishes, and onDestroy
 * clears and destroys the WebView.
 */
package com.zenteno.youxihezi.activities.lightgame;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.views.ProgressWebView;

public class LightGameDetailActivity extends BaseActivity implements View.OnClickListener {

	public static final String GAME_URL = "game_url";
	
	public static final String GAME_ID = "GAME_ID";
	
	public static final String GAME_TITLE = "game_title";
	
	private String mGameUrl;
	
	private String mTitle;

	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_game_detail);
		setupView();
	}
	/**
	 *设置Web
	 */
	public void setupView() {
		Intent params = getIntent();
		String url = params.getStringExtra(GAME_URL);
		int id = params.getIntExtra(GAME_ID, 0);
		mTitle=params.getStringExtra(GAME_TITLE);
		// Without a positive id, mGameUrl stays null, and that null is what the page load, reload
		// and share calls then use.
		if (id > 0) {
			mGameUrl = getString(R.string.light_game_url, id, url);
		}

		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_share).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_reload).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_reload).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title)).setText(mTitle);
		mWebView = (ProgressWebView) findViewById(R.id.detail_url);
		// The lightGame bridge is added only on API 17 and later; on older versions page script
		// finds no such object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new WebAppInterface(), "lightGame");
		}
		WebSettings ws= mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		ws.setAppCachePath(appCacheDir);
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);
		// Below KitKat, images are held back until onPageFinished turns automatic loading on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			ws.setLoadsImagesAutomatically(true);
		}else{
			ws.setLoadsImagesAutomatically(false);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		});
		mWebView.loadUrl(mGameUrl);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_reload:
			mWebView.loadUrl(mGameUrl);
			mWebView.reload();
			break;
		case R.id.bt_share:
			share();
			break;
		}
	}

	private void share() {
        String content = "我在玩" + mTitle + "小游戏，来挑战啊！我在【安卓游戏盒子】玩手机小游戏，不用下载就能玩的小游戏哦，公交蹲坑约会情趣小游戏必备哦！";
        share(mGameUrl, content);
	}
	
	public class WebAppInterface{
        @JavascriptInterface
        public void onShare(String url,String content){
            // A null or empty url from the page falls back to the game address.
            String real_url = TextUtils.isEmpty(url) ? mGameUrl : url;
            share(real_url, content);
		}
	}
	
	@Override
	protected void onDestroy() {
		// History and form data are cleared and the WebView is destroyed before the base teardown
		// runs.
		mWebView.clearHistory();
		mWebView.clearFormData();
		mWebView.destroy();
		super.onDestroy();
	}
}
