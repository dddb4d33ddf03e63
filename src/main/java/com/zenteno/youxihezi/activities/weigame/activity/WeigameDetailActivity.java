/*
 * Shows the detail page of one web game whose integer ID arrives in the launching intent, and lets
 * the user read and post comments, add the game to favorites, share it and start it. onCreate
 * reads the ID and creates the comment list and its adapter. init then binds the views and calls
 * requestSingleGame. That request's success callback fills the header, renders the description
 * through an HTML asset template, wires the related-game tiles and the play button, and only then
 * asks for comment page 1. Scrolling to the bottom fetches the next page only while isLoadData is
 * true, a flag that the comment callbacks set and clear.
 */
package com.zenteno.youxihezi.activities.weigame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenteno.youxihezi.activities.weigame.adapter.HorizontalListViewAdapter;
import com.zenteno.youxihezi.activities.weigame.adapter.gameCommentAdapter;
import com.zenteno.youxihezi.activities.weigame.model.Data;
import com.zenteno.youxihezi.activities.weigame.model.gameComment;
import com.zenteno.youxihezi.activities.weigame.model.gamedetail;
import com.zenteno.youxihezi.activities.weigame.model.json.gameCommentList;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;
import com.zenteno.youxihezi.activities.weigame.view.HorizontalListView;
import com.zenteno.youxihezi.activities.weigame.view.LoadMoreViewForWeiGame;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyScrollView;
import com.zenteno.youxihezi.views.MyScrollView.OnScrollToBottomListener;

import egret.egretruntimelauncher.webview.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class WeigameDetailActivity extends BaseActivity implements
		OnClickListener {
	private MyScrollView myscrollview;
	/**
	 * The adapter holds this same list, so callbacks that add to it and then call
	 * notifyDataSetChanged refresh the comment list view.
	 */
	private List<gameComment> mComment;
	private gameCommentAdapter mgameCommentAdapter;
	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * content keeps the last submitted comment text so the post callback can build a local item
	 * from it. Content (the editor text) is reused as the share description. HtmlContent holds the
	 * raw asset template.
	 */
	private String content, HtmlContent, Title, Content;
	/**
	 * playGameUrl is used as the share URL and stays null until the detail request succeeds.
	 */
	private String playGameUrl;
	private String[] gameDetailUrl;
	private Data user;
	/**
	 * GameID falls back to 0 when the intent carries no ID extra.
	 */
	private int GameID;
	/**
	 * mPage is the 1-based number of the comment page most recently requested, ten comments per
	 * page.
	 */
	private int mPage = 1;
	/**
	 * isLoadData is true only after a page loaded while more comments remain. It gates
	 * scroll-triggered loads so that at most one next-page request runs at a time.
	 */
	private boolean isLoadData = false;
	/**
	 * PARAMS_GAMES_ID is the extra key this screen reads its ID from; the related-game tiles also
	 * use it to open another instance of this same activity.
	 */
	public static final String PARAMS_GAMES_ID = "PARAMS_GAMES_ID";
	private LinearLayout mFavLinearLayout, mShareLinearLayout,
			Xiangguan1LinearLayout, Xiangguan2LinearLayout,
			Xiangguan3LinearLayout, Xiangguan4LinearLayout;
	private ImageView mSmallPICImageView, mEngineTypeImageView,
			mLandscapeImageView, Xiangguan1ImageView, Xiangguan2ImageView,
			Xiangguan3ImageView, Xiangguan4ImageView, mBackImageView,
			mFavImageView;
	private TextView mTitleTextView, mContentTextView, mCommentNumTextView,
			mPlayTextView, mLandscapeTextView, mEngineTypeTextView,
			Xiangguan1TextView, Xiangguan2TextView, Xiangguan3TextView,
			Xiangguan4TextView, mSubmitText;
	/**
	 * mDescriptionTextView is a WebView and renders the filled HTML template, not plain text.
	 */
	private WebView mDescriptionTextView;
	private EditText mCommentEditText;
	private HorizontalListView mGameImageHorizontalListView;
	private LoadMoreViewForWeiGame mCommentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamedetail);
		GameID = getIntent().getIntExtra(PARAMS_GAMES_ID, 0);
		mComment = new ArrayList<gameComment>();
		// The adapter is created before init because init attaches it to mCommentList.
		mgameCommentAdapter = new gameCommentAdapter(mActivity, mComment);
		// init must run after setContentView, since every findViewById inside it depends on the
		// inflated layout.
		init();
	}

	private void init() {
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSmallPICImageView = (ImageView) findViewById(R.id.small_PIC);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mContentTextView = (TextView) findViewById(R.id.context);
		mDescriptionTextView = (WebView) findViewById(R.id.description);
		mCommentEditText = (EditText) findViewById(R.id.comment);
		mSubmitText = (TextView) findViewById(R.id.submit);
		mSubmitText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSubmitComment();
			}
		});
		mCommentNumTextView = (TextView) findViewById(R.id.comment_num);
		mPlayTextView = (TextView) findViewById(R.id.play);
		mLandscapeImageView = (ImageView) findViewById(R.id.landscape);
		mLandscapeTextView = (TextView) findViewById(R.id.landscape_text);
		mEngineTypeImageView = (ImageView) findViewById(R.id.enginetye);
		mEngineTypeTextView = (TextView) findViewById(R.id.enginetye_text);

		mShareLinearLayout = (LinearLayout) findViewById(R.id.share);
		// The share row is routed to the activity's own onClick switch, unlike the other buttons,
		// which use anonymous listeners.
		mShareLinearLayout.setOnClickListener(this);
		mGameImageHorizontalListView = (HorizontalListView) findViewById(R.id.game_image);
		Xiangguan1ImageView = (ImageView) findViewById(R.id.xiangguan1);
		Xiangguan2ImageView = (ImageView) findViewById(R.id.xiangguan2);
		Xiangguan3ImageView = (ImageView) findViewById(R.id.xiangguan3);
		Xiangguan4ImageView = (ImageView) findViewById(R.id.xiangguan4);
		Xiangguan1TextView = (TextView) findViewById(R.id.xiangguan1_text);
		Xiangguan2TextView = (TextView) findViewById(R.id.xiangguan2_text);
		Xiangguan3TextView = (TextView) findViewById(R.id.xiangguan3_text);
		Xiangguan4TextView = (TextView) findViewById(R.id.xiangguan4_text);
		Xiangguan1LinearLayout = (LinearLayout) findViewById(R.id.xiangguan1linearLayout);
		Xiangguan2LinearLayout = (LinearLayout) findViewById(R.id.xiangguan2linearLayout);
		Xiangguan3LinearLayout = (LinearLayout) findViewById(R.id.xiangguan3linearLayout);
		Xiangguan4LinearLayout = (LinearLayout) findViewById(R.id.xiangguan4linearLayout);
		mFavLinearLayout = (LinearLayout) findViewById(R.id.fav);
		mFavImageView = (ImageView) findViewById(R.id.fav_image);
		mFavLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favoriting needs a logged-in user; otherwise the login screen opens and nothing
				// is sent.
				if (isLogin()) {
					requestCreatMyFav();
				} else {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		mCommentList = (LoadMoreViewForWeiGame) findViewById(R.id.game_comment);
		mCommentList.setAdapter(mgameCommentAdapter);

		myscrollview = (MyScrollView) findViewById(R.id.myscrollview);
		myscrollview.setOnScrollToBottomLintener(new OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener() {
				// The flag is cleared before mPage is incremented, so repeated bottom events
				// during a request do nothing. Example: page 1 loads with more remaining, so the
				// flag is true. A scroll sets it false, makes mPage 2 and requests. Further
				// scrolls are ignored until the callback runs.
				if (isLoadData) {
					isLoadData = false;
					mPage++;
					requestGameComment();
				}
			}
		});
		// The detail request starts the whole chain; the comments are fetched only from inside its
		// success callback.
		requestSingleGame();
	}

	/**
	 * 请求数据
	 */
	private void requestSingleGame() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", "" + GameID);

		requestGet("http://data.gamebox.example/CloudGame.ashx?action=getwebgamebyidforweb", params, gamedetail.class,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						// g is final so the click listeners created below can read it when they
						// are clicked later.
						final gamedetail g = (gamedetail) result;
						loadImg(g.getIconUrl(), mSmallPICImageView);
						Title = g.getName();
						Content = g.getEditorSay();
						playGameUrl = g.getGameUrl();
						mTitleTextView.setText(Title);
						mContentTextView.setText(Content);
						// Only the value 1 changes the orientation icon and label; any other value
						// leaves the layout's default.
						if (g.getLandscape() == 1) {
							mLandscapeImageView
									.setBackgroundResource(R.drawable.landscape_hor);
							mLandscapeTextView.setText("横屏显示");
						}
						// Engine type codes 1, 2 and 3 each choose an icon and a label; any other
						// code leaves the defaults.
						int engineType = g.getEngineType();
						if (engineType == 1) {
							mEngineTypeImageView
									.setBackgroundResource(R.drawable.egret);
							mEngineTypeTextView.setText("白鹭引擎");
						} else if (engineType == 2) {
							mEngineTypeImageView
									.setBackgroundResource(R.drawable.laya);
							mEngineTypeTextView.setText("laybox引擎");
						} else if (engineType == 3) {
							mEngineTypeImageView
									.setBackgroundResource(R.drawable.cocos);
							mEngineTypeTextView.setText("Cocos");
						}

						// The WebView is configured with JavaScript and DOM storage before content
						// is loaded into it, so the settings apply to that load.
						mDescriptionTextView.setWebChromeClient(new WebChromeClient());
						WebSettings settings = mDescriptionTextView.getSettings() ; 
		                // 设置启用应用缓存
		                settings.setAppCacheEnabled( true);
		                // 设置支持DOM储存
		                settings.setDomStorageEnabled(true) ;
		                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		        		settings.setJavaScriptEnabled(true);
		        		settings.setLoadWithOverviewMode(true);
		        		mDescriptionTextView.setWebViewClient(new WebViewClient(){
		        			@Override
		        			public boolean shouldOverrideUrlLoading(WebView view,
		        					String url) {
		        				// Returning the superclass result keeps WebView's default handling
		        				// of links that are clicked inside the description.
		        				return super.shouldOverrideUrlLoading(view, url);
		        			}
		        		});
						InputStream is = null;
						// The whole asset is read into a buffer sized by available() and decoded
						// as UTF-8 into the template string.
						try {
							is = getAssets().open("games_detail.html");
					        int lenght = is.available();
					        byte[] buffer = new byte[lenght];
					        is.read(buffer);
						
					        HtmlContent = EncodingUtils.getString(buffer, "UTF-8");
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
							
						// The template's [title], [date] and [body] placeholders are filled from
						// the game detail, with the creation date formatted by
						// Globals.convertDateHHMM.
						String htmlContent = HtmlContent.replace("[title]", g.getName())
								.replace("[date]",Globals.convertDateHHMM(g.getCreateDate()))
								.replace("[body]", g.getDescription());
						
				        // With a null base URL, the HTML is loaded directly as a string.
				        mDescriptionTextView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
						
						// The pipe is escaped because split takes a regex, where a bare "|" means
						// alternation. For example, "a.jpg|b.jpg" becomes two preview URLs.
						gameDetailUrl = g.getPreviewUrl().split("\\|");
						hListViewAdapter = new HorizontalListViewAdapter(
								mActivity, gameDetailUrl);
						mGameImageHorizontalListView
								.setAdapter(hListViewAdapter);
						// At most four related games fill the four fixed tiles and any extra are
						// ignored. With fewer than four, the remaining tiles get no text, image or
						// click listener.
						int xgCount = g.getXiangGuang().size();
						if (xgCount > 0) {
						loadImg(g.getXiangGuang().get(0).getIconUrl(),
								Xiangguan1ImageView);
						Xiangguan1TextView.setText(g.getXiangGuang().get(0)
								.getName());
						Xiangguan1LinearLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,
												WeigameDetailActivity.class);
										// The related game's ID is read from g when the tile is
										// clicked and passed under PARAMS_GAMES_ID, which stacks a
										// new detail screen.
										intent.putExtra(PARAMS_GAMES_ID, g
												.getXiangGuang().get(0).getID());
										startActivity(intent);
									}
								});

						}
						if (xgCount > 1) {
						loadImg(g.getXiangGuang().get(1).getIconUrl(),
								Xiangguan2ImageView);
						Xiangguan2TextView.setText(g.getXiangGuang().get(1)
								.getName());
						Xiangguan2LinearLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,
												WeigameDetailActivity.class);
										intent.putExtra(PARAMS_GAMES_ID, g
												.getXiangGuang().get(1).getID());
										startActivity(intent);
									}
								});

						}
						if (xgCount > 2) {
						loadImg(g.getXiangGuang().get(2).getIconUrl(),
								Xiangguan3ImageView);
						Xiangguan3TextView.setText(g.getXiangGuang().get(2)
								.getName());
						Xiangguan3LinearLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,
												WeigameDetailActivity.class);
										intent.putExtra(PARAMS_GAMES_ID, g
												.getXiangGuang().get(2).getID());
										startActivity(intent);
									}
								});

						}
						if (xgCount > 3) {
						loadImg(g.getXiangGuang().get(3).getIconUrl(),
								Xiangguan4ImageView);
						Xiangguan4TextView.setText(g.getXiangGuang().get(3)
								.getName());
						Xiangguan4LinearLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,
												WeigameDetailActivity.class);
										intent.putExtra(PARAMS_GAMES_ID, g
												.getXiangGuang().get(3).getID());
										startActivity(intent);
									}
								});
						}
						mPlayTextView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Games of category 1 require a logged-in user
								if (g.getCategoryID() == 1 && !isLogin()) {
									Intent intent = new Intent(mActivity,
											LoginActivity.class);
									mActivity.startActivity(intent);
								} else {
								int EngineType = g.getEngineType();
								int Landscape = g.getLandscape();
								int NeedEngine = g.getNeedEngine();
								// The runtime game ID, channel ID and URI come from the nested
								// dev-game object and are forwarded unchanged as intent extras.
								String RuntimeGameID = g.getDevGame().getRuntimeGameID();
								String RuntimeQuDaoID = g.getDevGame().getRuntimeQuDaoID();
								String RuntimeGameUri = g.getDevGame().getRuntimeGameUri();
								// WebViewActivity receives the engine type, orientation,
								// need-engine flag, runtime IDs and game URL under the fixed extra
								// keys below.
								Intent intent = new Intent(mActivity,WebViewActivity.class);
								intent.putExtra("YINQINGTYPE", EngineType);
								intent.putExtra("LANDSCAPE", Landscape);
								intent.putExtra("BAILUGAMEID", RuntimeGameID);
								intent.putExtra("BAILUQUDAOID", RuntimeQuDaoID);
								intent.putExtra("BAILUGAMEURL", RuntimeGameUri);
								intent.putExtra("GAME_URL", g.getGameUrl());
								intent.putExtra("NEEDENGINE", NeedEngine);
								mActivity.startActivity(intent);
								}
							}
						});
						// Comment page 1 is requested only after the detail succeeds, so if the
						// detail fails, no comments load.
						requestGameComment();

					}

					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}

	/**
	 * 获取评论
	 */
	private void requestGameComment() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("GameID", "" + GameID);
		// The page and a fixed size of 10 tell the server which slice of comments to return.
		params.put("page", "" + mPage);
		params.put("size", "10");
		requestGet("http://data.gamebox.example/CloudGame.ashx?action=getwebgamecomments", params,
				gameCommentList.class, new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						gameCommentList g = (gameCommentList) result;
						// Each page is appended to the list, so the comments accumulate across
						// pages.
						mComment.addAll(g.getList());
						mgameCommentAdapter.notifyDataSetChanged();
						// onLoadComplete receives true once every comment is in the list. For
						// example, with 25 in total, after page 3 the list holds 25 and true is
						// passed.
						mCommentList.onLoadComplete(g.getTotalCount() == mComment
								.size());
						mCommentNumTextView.setText(g.getTotalCount() + "条评论");
						// More pages remain exactly when the list size still differs from the
						// server total, and only then can a scroll fetch the next page.
						if (g.getTotalCount() == mComment.size()) {
							isLoadData = false;
						} else {
							isLoadData = true;
						}

					}

					@Override
					public void onFailure(String errorMsg) {
						// A failed later page rolls mPage back and re-arms the flag so the next
						// scroll retries the same page. A failure on page 1 leaves the flag false,
						// so scrolling never retries it.
						if (mPage > 1) {
							mPage--;
							isLoadData = true;
						}
					}
				});
	}

	/**
	 * 提交评论
	 */
	private void requestSubmitComment() {
		if (!isLogin()) {
			startActivity(new Intent(mActivity, LoginActivity.class));
		} else {
			// The stored login user supplies the ID and name sent with the comment; it is also
			// kept in the field for the callback.
			user = DataUtils.getWeigameLoginUser(mActivity);
			content = getEditTextStr(mCommentEditText);
			if (TextUtils.isEmpty(content)) {
				showToast("请输入内容");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				// The rating is fixed at 3 and the ID at 0, and CreateIP is sent empty.
				params.put("CreateIP", "");
				params.put("DeviceID", Globals.getDeviceID(mActivity));
				params.put("GameID", "" + GameID);
				params.put("Star", "3");
				params.put("UserID", "" + user.getUserid());
				params.put("UserName", user.getName());
				params.put("ID", "0");
				requestPost("http://data.gamebox.example/CloudGame.ashx?action=createwebgamecomment", params,
						Boolean.class, new RequestListener() {
							@Override
							public void onSuccess(Object result) {
								Boolean b = (Boolean) result;
								// Only a true response adds the comment; false and failures leave
								// the input text in place.
								if (b) {
									// The new comment is added locally at the end of the list with
									// the current date instead of being refetched. The count label
									// is not changed.
									gameComment gc = new gameComment();
									gc.setCreateDate(Globals.getCurrentDate());
									gc.setContent(content);
									gc.setUserName(user.getName());
									mComment.add(gc);
									mgameCommentAdapter.notifyDataSetChanged();
									mCommentEditText.setText("");
									showToast("发表成功");
								}
							}

							@Override
							public void onFailure(String errorMsg) {
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// The share URL is the game URL taken from the detail response.
			String url = playGameUrl;
			String description = Content;
			if (!TextUtils.isEmpty(description)) {
				// A description longer than 50 characters is cut to its first 50; for example, an
				// 80-character text keeps 50. A null or empty description is passed on unchanged.
				if (description.length() > 50) {
					description = description.substring(0, 50);
				}
			}
			share(url, description);
			break;

		default:
			break;
		}
	}

	private void requestCreatMyFav() {
		Data user = DataUtils.getWeigameLoginUser(mActivity);
		// The user ID is encrypted with the RSA key string stored under "RSA_DATA", and only the
		// encrypted form is sent as UserID.
		String RSAuserid = RsaHelper.encryptDataFromStr("" + user.getUserid(),
				DataUtils.getWeigameRsaStr(mActivity, "RSA_DATA"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", RSAuserid);
		params.put("ToID", "" + GameID);
		// Type 1 marks this favorite as a game, with ToID pointing at the current GameID.
		params.put("Type", "1");

		requestPost("http://data.gamebox.example/CloudGame.ashx?action=createmyfav", params, Integer.class,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						Integer i = (Integer) result;
						// A positive result means a new favorite and -1 means it already existed;
						// both show the favorite icon. -100 only shows a busy message, and any
						// other value gives no feedback.
						if (i > 0) {
							showToast("收藏成功");
							mFavImageView.setImageResource(R.drawable.fav);
						} else if (i == -1) {
							showToast("已经收藏过了");
							mFavImageView.setImageResource(R.drawable.fav);
						} else if (i == -100) {
							showToast("网络繁忙，稍后在试");
						}

					}

					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}
}
