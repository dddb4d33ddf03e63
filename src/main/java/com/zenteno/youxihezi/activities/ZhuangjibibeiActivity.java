/*
 * Hosts a web portal in a WebView with JavaScript enabled and exposes a bridge object named
 * "jsobj" through which the page can start a game download. MyWebViewClient shows a progress
 * dialog while each page loads, keeps portal-host links inside the WebView and hands other links
 * to an external viewer. The error image is hidden on build and, when tapped, only reports a
 * missing network connection.
 */
package com.zenteno.youxihezi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.ToastUtils;

public class ZhuangjibibeiActivity extends BaseActivity {

	private Context mContext;
	private WebView mWebView;
	private ImageView mTipImageView;
	private int mNotifyID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.main_layout);
		
		setupView();
		buildWebView();
	}
	
	private void setupView()
	{
		mWebView = (WebView)findViewById(R.id.main_webview);
		mTipImageView = (ImageView)findViewById(R.id.connection_error);
		mTipImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the offline case does anything; with a connection the tap has no effect.
				if(!Globals.isConnectionNetWork(mContext))
				{
					ToastUtils.show(mContext, "请检查您的网络链接");
					return;
				}
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void buildWebView()
	{
		mWebView.setVisibility(View.VISIBLE);
		mTipImageView.setVisibility(View.GONE);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setScrollbarFadingEnabled(true);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setSupportZoom(false);
		// 添加Js交互java代码,添加完成要loadUrl才生效
		mWebView.addJavascriptInterface(new WebAppInterface(), "jsobj"); 
		mWebView.loadUrl("http://portal.example/?client=youxihezi");
		
	}
	// JS调java方法  
	public class WebAppInterface {
		@JavascriptInterface
		public void HtmlcallJava(String appName, String url, String pkgName, String gameID) {
			Game game = new Game();
			game.setID(Integer.valueOf(gameID));
			game.setName(appName);
			game.setProductID(pkgName);
			game.setDownloadUrl(url);
			DownLoadHelper.getInstance(mActivity).startDownload(game);
		}

	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Paired with goneProgressDialog in onPageFinished, so each navigation shows the
			// dialog until loading ends.
			showProgressDialog("");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			goneProgressDialog();
		}
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the portal's own pages load here, beside the bridge; other links open outside the app.
			Uri uri = Uri.parse(url);
			if ("portal.example".equals(uri.getHost())) {
				mWebView.loadUrl(url);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			// Returning true in both branches means the WebView never loads the URL on its own;
			// portal pages are reloaded explicitly above.
			return true;
			}
	}
}
