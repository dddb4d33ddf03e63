/*
 * Hosts a game portal page in a WebView and changes the header and a banner ad as the user leaves
 * and returns to that page. The portal address comes from preferences. If none is stored,
 * requestGameUrl posts a request on a PostThread, and updateHandler receives the reply, saves the
 * address and loads it. Page starts, link clicks, the back button and the back key each compare
 * the current URL with mSourceUrl to show either the main icon or the back button. The
 * WebViewClient also shows the ad off the portal page and hides it on it, and sends links outside
 * the game site to an external viewer.
 */
package com.zenteno.youxihezi.activities.lightgame;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.UpdateInfo;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.views.ProgressWebView;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LightGameActivity extends BaseActivity {
	private ProgressWebView mProgressWebView;
	private ImageView mBackImageView;
	private ImageView mMainImageView;
	private RelativeLayout mAdvRelativeLayout;
	private AdView mAdView;
	private AppPeizhiMyPref mPref;
	/**
	 * Portal page address. It starts as the cached preference value, which is an empty string
	 * until a fetched address has been saved, and it is the reference every URL comparison in this
	 * class uses.
	 */
	private String mSourceUrl;
	private static final String GAME_URL="http://www.gamebox.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_game);
		setupView();
	}

	private void setupView() {
		mProgressWebView = (ProgressWebView) findViewById(R.id.web_game);
		mMainImageView = (ImageView) findViewById(R.id.main_tab_game);
		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mAdvRelativeLayout = (RelativeLayout) findViewById(R.id.light_game_adv);
		mPref = new AppPeizhiMyPref(mActivity);
		mSourceUrl = mPref.getString("light_game_URL", "");
		// With no cached address a background request starts, but the load below still runs with
		// the empty address; the handler loads the real one later.
		if (TextUtils.isEmpty(mSourceUrl)) {
			requestGameUrl();
		}
		WebSettings ws = mProgressWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		ws.setAppCachePath(appCacheDir);
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);
		ws.setDomStorageEnabled(true);
		mProgressWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mSourceUrl.equals(url)) {
					hideAdv();
					mMainImageView.setVisibility(View.VISIBLE);
					mBackImageView.setVisibility(View.GONE);
				} else {
					showAdv();
					mMainImageView.setVisibility(View.GONE);
					mBackImageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isJump = false;
				if (mSourceUrl.equals(url)) {
					mMainImageView.setVisibility(View.VISIBLE);
					mBackImageView.setVisibility(View.GONE);
					hideAdv();
				} else {
					mMainImageView.setVisibility(View.GONE);
					mBackImageView.setVisibility(View.VISIBLE);
					showAdv();
				}
				// links outside the game site open in an external browser
				if (!url.startsWith("http://40005.cn/")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// If no app can open the link, the exception is dropped, yet true is still
					// returned, so the WebView stays on the current page either way.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					isJump = true;
				} else {
					// Links inside the site are loaded explicitly in this WebView, and the base
					// class's answer is returned.
					view.loadUrl(url);

					isJump = super.shouldOverrideUrlLoading(view, url);
				}
				return isJump;
			}

		});
		mProgressWebView.loadUrl(mSourceUrl);

		findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mProgressWebView.reload();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back always reloads the portal address; the icons then follow whatever URL the
				// WebView reports right after that call.
				mProgressWebView.loadUrl(mSourceUrl);
				String url = mProgressWebView.getUrl();
				if (mSourceUrl.equals(url)) {
					mMainImageView.setVisibility(View.VISIBLE);
					mBackImageView.setVisibility(View.GONE);
				} else {
					mMainImageView.setVisibility(View.GONE);
					mBackImageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 显示广告
	 */
	private void showAdv() {
		// The banner is built once. Later calls only make its container visible again, so one
		// AdView serves the whole life of the activity.
		if (mAdView != null) {
			mAdvRelativeLayout.setVisibility(View.VISIBLE);
			return;
		}
		mAdView = new AdView(mActivity, AdSize.BANNER, "YOUR_APP_ID", "YOUR_POS_ID");
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onNoAd() {
			}

			@Override
			public void onBannerClosed() {
			}

			@Override
			public void onAdReceiv() {
			}

			@Override
			public void onAdExposure() {
			}

			@Override
			public void onAdClicked() {
			}
		});
		mAdvRelativeLayout.setVisibility(View.VISIBLE);
		// Clearing the container first leaves the new banner as its only child.
		mAdvRelativeLayout.removeAllViews();
		mAdvRelativeLayout.addView(mAdView);
		AdRequest adr = new AdRequest();
		adr.setRefresh(30 * 1000 / 12);
		mAdView.fetchAd(adr);
	}

	/**
	 * 隐藏广告
	 */
	private void hideAdv() {
		mAdvRelativeLayout.setVisibility(View.GONE);
	}

	private void requestGameUrl() {
		String pbk = mPref.getRsapbk();
		// Parameters come from the base class's postUpdate with the stored public key, plus
		// check=only; the reply is delivered to updateHandler.
		List<NameValuePair> values = postUpdate(new AppPeizhiMyPref(mActivity), false,pbk);
		values.add(new BasicNameValuePair("check", "only"));
		new PostThread(mActivity, 109, "http://data.gamebox-api.example/YouXi.ashx?action=checkupdatersa", updateHandler, values).start();
	}

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 3 to 7 only show the hqsjsb toast and leave mSourceUrl unchanged; every other
			// code casts msg.obj to UpdateInfo.
			switch (msg.what) {
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					showToast(R.string.hqsjsb);
					break;

				default:
					UpdateInfo aInfo = (UpdateInfo) msg.obj;
					mSourceUrl = aInfo.getGameUrl();
					// Saving the address lets later launches read it from preferences and skip the
					// request.
					mPref.putString("light_game_URL", mSourceUrl);
					mProgressWebView.loadUrl(mSourceUrl);
					break;
			}
		};
	};
	@Override
	public void onBackPressed() {
		// The back key walks the WebView history first and leaves through pressAgainOut only when
		// there is none; the icons are then matched to the reported URL.
		if (mProgressWebView.canGoBack()) {
			mProgressWebView.goBack();// 返回前一个页面
		} else {
			pressAgainOut();
		}
		String url = mProgressWebView.getUrl();
		if (mSourceUrl.equals(url)) {
			mMainImageView.setVisibility(View.VISIBLE);
			mBackImageView.setVisibility(View.GONE);
		} else {
			mMainImageView.setVisibility(View.GONE);
			mBackImageView.setVisibility(View.VISIBLE);
		}

	}
}
