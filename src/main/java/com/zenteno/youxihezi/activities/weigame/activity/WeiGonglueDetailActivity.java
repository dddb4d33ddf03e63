/*
 * Shows a guide article for the ID passed in the intent, along with its related game's summary and
 * a paged list of comments that users can add to. Loading runs as a chain. init reads an HTML
 * template from assets and calls requestGonglueDetail, whose success fills the template into the
 * WebView, stores the article's GameID, and then starts requestGameDetail and the first comment
 * page. The game result wires the play and favourite buttons, and both send users who are not
 * logged in to the login screen. Comment paging is driven by the scroll view reaching the bottom
 * and gated by isLoadData, and mPage and gongluecomments are shared between the fetch and submit
 * paths.
 */
package com.zenteno.youxihezi.activities.weigame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.adapter.gonglueCommentAdapter;
import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.activities.weigame.model.gamedetail;
import com.zenteno.youxihezi.activities.weigame.model.gongluecomment;
import com.zenteno.youxihezi.activities.weigame.model.gongluedatail;
import com.zenteno.youxihezi.activities.weigame.model.json.gongluecommentList;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class WeiGonglueDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra key carrying the guide ID; a missing extra yields 0.
	 */
	public static final String GOOGLUE_ID="GOOGLUE_ID";
	private int GonglueID;
	private ImageView mBackImageView;
	private ImageView mPicImageView;
	private TextView mTitleTextView;
	private TextView mContentTextView;
	private TextView mPlayTextView;
	private gonglueCommentAdapter mAdapter;
	private WebView mWebview;
	private LinearLayout mFavLinearLayout;
	private ImageView mFavImageView;
	private ImageView mLandscapeImageView;
	private TextView mLandscapeTextView;
	private ImageView mEngineTypeImageView;
	private TextView mEngineTypeTextView;
	private LinearLayout mShareLinearLayout;
	private EditText mcommentEditText;
	private TextView mcommentNumTextView;
	private TextView mSubmitTextView;
	private LoadMoreViewForWeiGame mCommentList;
	private MyScrollView myscrollview;
	/**
	 * ID of the game the guide belongs to. It stays 0 until the guide detail response sets it, and
	 * the game-detail and favourite requests use it.
	 */
	private int GameID;
	/**
	 * Editor text of the game, reused as the share description.
	 */
	private String Content;
	private String UserName;
	private String content;
	/**
	 * Game URL from the game detail response, used as the shared link.
	 */
	private String playGameUrl;
	/**
	 * 1-based comment page to request next. A scroll to the bottom raises it, and a failed page
	 * lowers it again.
	 */
	private int mPage=1;
	/**
	 * Backing list of the comment adapter; fetched pages and locally posted comments are both
	 * appended here.
	 */
	private List<gongluecomment> gongluecomments;
	/**
	 * True only while the server holds more comments and no scroll-triggered page request is
	 * pending, so one bottom scroll starts at most one fetch.
	 */
	private boolean isLoadData=false;
	/**
	 * HTML template read from assets; requestGonglueDetail replaces its [title], [date] and [body]
	 * placeholders.
	 */
	private String mHtmlContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongluedetail);
		GonglueID=getIntent().getIntExtra(GOOGLUE_ID, 0);
		gongluecomments=new ArrayList<gongluecomment>();
		// The adapter is built on gongluecomments before init, so the comment list view can be
		// bound to it there.
		mAdapter=new gonglueCommentAdapter(mActivity, gongluecomments);
		init();
	}
	private void init(){
		
		mBackImageView=(ImageView)findViewById(R.id.back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 mPicImageView=(ImageView)findViewById(R.id.small_PIC);
		 mTitleTextView=(TextView)findViewById(R.id.title);
		 mContentTextView=(TextView)findViewById(R.id.context);
		 mPlayTextView=(TextView)findViewById(R.id.play);
		 mFavLinearLayout=(LinearLayout)findViewById(R.id.fav);
		 mFavImageView=(ImageView)findViewById(R.id.fav_image);
		 mLandscapeImageView=(ImageView)findViewById(R.id.landscape);
		 mLandscapeTextView=(TextView)findViewById(R.id.landscape_text);
		 mEngineTypeImageView=(ImageView)findViewById(R.id.enginetye);
		 mEngineTypeTextView=(TextView)findViewById(R.id.enginetye_text);
		 mShareLinearLayout=(LinearLayout)findViewById(R.id.share);
		 mShareLinearLayout.setOnClickListener(this);
		 mWebview=(WebView)findViewById(R.id.gonglue_detail);
		 mcommentEditText=(EditText)findViewById(R.id.comment);
		 mcommentNumTextView=(TextView)findViewById(R.id.comment_num);
		 mSubmitTextView=(TextView)findViewById(R.id.submit);
		 mSubmitTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestSubmitNewsComment();
			}
		});
		 mCommentList=(LoadMoreViewForWeiGame)findViewById(R.id.game_comment);
		 mCommentList.setAdapter(mAdapter);
		 myscrollview=(MyScrollView)findViewById(R.id.myscrollview);
		 myscrollview.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener() {
				if(isLoadData){
					// Cleared before the request so further bottom scrolls are ignored until the
					// response re-arms it.
					isLoadData=false;
					mPage++;
					requestNewsComment();
				}
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient());
		WebSettings settings = mWebview.getSettings();
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);//该语句可以实现webview完全显示
		
		mWebview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
		try {
			// The template is read into a buffer sized by available() and decoded as UTF-8; an
			// IOException is only printed.
			InputStream is = getAssets().open("games_detail.html");
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer);
			is.close();
			mHtmlContent = EncodingUtils.getString(buffer,"UTF-8");
			 
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The detail request runs last so the template is already loaded when its response fills
		// it in.
		requestGonglueDetail();
	}
	private void requestGonglueDetail() {
		 Map<String, String> params = new HashMap<String, String>();  
	        params.put("ID", ""+GonglueID);  
	        requestGet("http://api.example/CloudGame.ashx?action=getnewsbyidforweb", params, gongluedatail.class, new RequestListener() {
				@Override
				public void onSuccess(Object result) {
					final gongluedatail gld=(gongluedatail)result;
					// Title and formatted date are HTML-escaped before substitution, while the
					// body is inserted as is so its markup renders.
					String htmlContent = mHtmlContent.replace("[title]",TextUtils.htmlEncode(gld.getName())).replace("[date]", TextUtils.htmlEncode(Globals.convertDateHHMM(gld.getCreateDate()))).replace("[body]", gld.getContent());
					mWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
					// The game and comment requests start only here because the game request needs
					// the GameID from this response.
					GameID=gld.getGameID();
					requestGameDetail();
					requestNewsComment();
				}
				@Override
				public void onFailure(String errorMsg) {
					
				}	
			});
	}
	private void requestGameDetail(){
		 Map<String, String> params = new HashMap<String, String>();  
	        params.put("ID", ""+GameID);  
	        requestGet("http://api.example/CloudGame.ashx?action=getwebgamebyidforweb", params, gamedetail.class, new RequestListener() {
				@Override
				public void onSuccess(Object result) {
					final gamedetail gd=(gamedetail)result;
					int landscape=gd.getLandscape();
					// Only a landscape value of 1 changes the icon and label; other values leave
					// the layout's defaults.
					if(landscape==1){
						mLandscapeImageView.setBackgroundResource(R.drawable.landscape_hor);
						mLandscapeTextView.setText("横屏显示");
					}
					int engineType=gd.getEngineType();
					// Engine type 1 or 2 selects a matching icon and label; any other value leaves
					// the defaults.
					if(engineType==1){
						mEngineTypeImageView.setBackgroundResource(R.drawable.egret);
						mEngineTypeTextView.setText("白鹭引擎");
					}else if(engineType==2){
						mEngineTypeImageView.setBackgroundResource(R.drawable.laya);
						mEngineTypeTextView.setText("laybox引擎");
					}
					loadImg(gd.getIconUrl(), mPicImageView);
					Content=gd.getEditorSay();
					playGameUrl=gd.getGameUrl();
					mTitleTextView.setText(gd.getName());
					mContentTextView.setText(gd.getEditorSay());
					mPlayTextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isLogin()){
								// The game is cached before the web view opens. The web view
								// receives engine type, orientation, URL and the need-engine flag
								// as extras.
								DataUtils.cachePlayGame(mActivity,gd);
								int EngineType=gd.getEngineType();
								int Landscape=gd.getLandscape();
									Intent intent = new Intent(mActivity, WeiWebviewActivity.class);  
									intent.putExtra("YINQINGTYPE", EngineType);
									intent.putExtra("LANDSCAPE", Landscape);
									intent.putExtra("GAME_URL", gd.getGameUrl());
									intent.putExtra("NEEDENGINE", gd.getNeedEngine());
									startActivity(intent);
							}else{
								Intent intent=new Intent(mActivity,LoginActivity.class);
								startActivity(intent);
							}
						}
					});
					mFavLinearLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isLogin()){
								requestCreatMyFav();
									
							}else{
								Intent intent=new Intent(mActivity,LoginActivity.class);
								startActivity(intent);
							}
						}
					});
				}
				@Override
				public void onFailure(String errorMsg) {
					
				}	
			});
	}
	private void requestCreatMyFav() {
		Data user=DataUtils.getWeigameLoginUser(mActivity);
		// The user ID is RSA-encrypted with the key string stored under RSA_DATA before being
		// sent.
		String RSAuserid=RsaHelper.encryptDataFromStr(""+user.getUserid(), DataUtils.getWeigameRsaStr(mActivity,"RSA_DATA"));
		Map<String, String> params = new HashMap<String, String>();  
        params.put("UserID", RSAuserid);  
        params.put("ToID", ""+GameID);
        params.put("Type", "1");
        requestPost("http://api.example/CloudGame.ashx?action=createmyfav", params, Integer.class, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				final Integer i=(Integer)result;
				// Result codes: a positive value means added, -1 means already a favourite, and
				// -100 means the server is busy. The fav icon is set for both positive and -1. Any
				// other value, and any failure, shows nothing.
				if(i>0){
					showToast("收藏成功");
					mFavImageView.setImageResource(R.drawable.fav);
				}else if(i==-1){
					showToast("已经收藏过了");
					mFavImageView.setImageResource(R.drawable.fav);
				}else if(i==-100){
					showToast("网络繁忙，稍后在试");
				}
			}
			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}
	private void requestNewsComment(){
		 Map<String, String> params = new HashMap<String, String>();  
	        params.put("NewsID", ""+GonglueID);  
	        params.put("page", ""+mPage);
	        // Comments are fetched ten per page.
	        params.put("size", "10");
	        requestGet("http://api.example/CloudGame.ashx?action=getnewscomments", params, gongluecommentList.class, new RequestListener() {
				@Override
				public void onSuccess(Object result) {
					final gongluecommentList list=(gongluecommentList)result;
					// A total of zero hides the list. Otherwise the page is appended, and paging
					// continues while fewer items are held than the server total. Example: a total
					// of 25 yields 10, 20, then 25 items, and isLoadData turns false after the
					// third page.
					if(list.getTotalCount()==0){
						mCommentList.setVisibility(View.GONE);
					}else{
						mCommentList.setVisibility(View.VISIBLE);
						gongluecomments.addAll(list.getList());
						mAdapter.notifyDataSetChanged();
						// The list view is told whether the loaded count has reached the server
						// total.
						mCommentList.onLoadComplete(list.getTotalCount()==gongluecomments.size());
						mcommentNumTextView.setText(list.getTotalCount()+"条评论");
						if(list.getTotalCount()==gongluecomments.size()){
							isLoadData=false;
						}else{
							isLoadData=true;	
						}
					}
				}
				@Override
				public void onFailure(String errorMsg) {
					// A failed later page rolls mPage back and re-arms scrolling, so the next
					// bottom scroll requests the same page again. A failed first page leaves
					// paging off.
					if(mPage>1){
						mPage--;
						isLoadData=true;
					}
				}	
			});
	}
	private void requestSubmitNewsComment() {
		if (isLogin()) {
			final Data user = DataUtils.getWeigameLoginUser(mActivity);
			UserName = user.getName();
			content = getEditTextStr(mcommentEditText);
			// Empty input is rejected locally without a request.
			if (TextUtils.isEmpty(content)) {
				showToast("请输入内容");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("NewsID", "" + GonglueID);
				params.put("UserName", UserName);
				params.put("Content", content);
				params.put("DeviceName", Globals.getDeviceName());
				params.put("From", "Android");
				requestPost("http://api.example/CloudGame.ashx?action=createnewscomment", params, Boolean.class,new RequestListener() {
									@Override
									public void onSuccess(Object result) {
										Boolean b = (Boolean) result;
										// On success the new comment is appended locally with the
										// current date instead of being refetched, and the input
										// is cleared. A false result or a failure changes nothing.
										if (b) {
											mCommentList.setVisibility(View.VISIBLE);
											mCommentList.onLoadRemove(true);
											gongluecomment glc = new gongluecomment();
											glc.setCreateDate(Globals.getCurrentDate());
											glc.setContent(content);
											glc.setUserName(user.getName());
											gongluecomments.add(glc);
											mAdapter.notifyDataSetChanged();
											mcommentEditText.setText("");
											showToast("发表成功");
										}
									}

									@Override
									public void onFailure(String errorMsg) {

									}
								});
			}
		}else{
			startActivity(new Intent(mActivity,LoginActivity.class));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			String url=playGameUrl;
			String description=Content;
			// Descriptions longer than 50 characters are cut to their first 50; null or shorter
			// text is passed on unchanged.
			if(!TextUtils.isEmpty(description)&&description.length()>50){
				description=description.substring(0, 50);
			}
			share(url, description);
			break;
		default:
			break;
		}
	}
	
}
