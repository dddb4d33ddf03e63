/*
 * Shows one article: it takes the article, or just its id, from the launching Intent, fills in the
 * header, and fetches the body and the comments on background GetThread requests whose results
 * come back through two Handlers. The body is drawn in a WebView whose link taps open in-app game
 * or article screens or an outside viewer. Comments load ten per page, with pinglunPage holding
 * the last page asked for. A rightward swipe finishes the screen, and leaving it can hand the
 * article id back to the caller.
 */
package com.zenteno.youxihezi.activities.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamecenter.GameAdapter;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.adapter.WzCommentsAdapter;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.model.WenzhangComment;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.BackButton;
import com.zenteno.youxihezi.views.MyListView;
import com.zenteno.youxihezi.views.WzPinglunDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WzdetailsActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private LinearLayout ll_wzpinglun;
	private boolean isFav;
	private int wzId;
	private TextView tv_wzcontent;
	private TextView tv_wzname;
	private TextView tv_wztime;
	private ListView lv_comments;
	private ImageView bt_pinglun;
	private WebView webView;
	private Button bt_loadmore;
	private LinearLayout ll_loadmore;
	/**
	 * Starts at 1; the load-more click raises it before the request, and pinglunHandler lowers it
	 * again when any later page fails.
	 */
	private int pinglunPage = 1;
	private int px50;

	// 游戏列表
	private MyListView mListView;
	private GameAdapter mAdapter;
	private List<Game> mGameList;
	private AsyncGameImageLoader asyncGameImageLoader;
	private Wenzhang mWenzhang;

	private ImageView bt_share;
	private ScrollView wz_scroll;
	private List<WenzhangComment> wzComments;
	private WzCommentsAdapter commentsAdapter;
	private Button mEnshrineButton;
	private TextView tv_from;
	// 判断是否只传入了文章id，若是则需用获取到的文章实体更新
	private boolean isWzId;

	/**
	 * Order matters: mGameList and mAdapter must exist before findViews attaches the adapter, and
	 * findViews must set mWenzhang and wzId before setValue and both requests read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenzhangdetails);
		asyncGameImageLoader=new AsyncGameImageLoader();
		IntentFilter intentFilter = new IntentFilter("com.zenteno.youxihezi.showwenzhangpinlun");
		registerReceiver(mReceiver, intentFilter);
		// Stays up until wenzhangHandler gets either the article or a failure code.
		showProgressDialog("");
		mGameList = new ArrayList<Game>();
		mAdapter = new GameAdapter(mActivity, mGameList);
		findViews();
		setValue();
		getWzContent();
		getWzPinglun();
	}

	/**
	 * Asks for the article with wzId and passes 120 to GetThread; wenzhangHandler reads the
	 * article from a reply with what 121.
	 */
	private void getWzContent() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", wzId);
		String urlString = getUrlWithParam(
				"http://data.site.example/youxi.ashx?action=getarticleformobile", paramsMap);
		new GetThread(mActivity, 120,
				urlString, wenzhangHandler).start();
	}

	/**
	 * Asks for page pinglunPage at ten comments per page; the reply goes to pinglunHandler.
	 */
	private void getWzPinglun() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ArticleID", wzId);
		paramsMap.put("page", pinglunPage);
		paramsMap.put("size", 10);
		String urlString = getUrlWithParam(
				"http://data.site.example/youxi.ashx?action=getarticlecomments", paramsMap);
		new GetThread(mActivity, 122,
				urlString, pinglunHandler).start();
	}

	/**
	 * Codes 3 to 6 count as failure, 7 is ignored, and any other code is read as success, with
	 * arg1 holding the total comment count and obj holding the list for this page.
	 */
	private Handler pinglunHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
			case 4:
			case 5:
			case 6:
				showToast("获取评论失败");
				// Undoing the page step means the next load-more tap asks for the same page again;
				// a failure on page 1 only shows the toast.
				if (pinglunPage > 1) {
					pinglunPage--;
					goneView(ll_loadmore);
					showView(bt_loadmore);
				}
				break;
			case 7:
				break;
			default:
				int total = (msg.arg1);
				// A total of zero or less hides the whole comment section; mReceiver can show it
				// again later.
				if (total <= 0) {
					goneView(ll_wzpinglun);
					return;
				}
				showView(bt_loadmore);
				List<WenzhangComment> comments = (List<WenzhangComment>) msg.obj;
				wzComments.addAll(comments);
				commentsAdapter.notifyDataSetChanged();
				// Example with a total of 23: after page 1 there are 10 comments, fewer than 23,
				// so load-more stays visible; after page 3 there are 23, so both load-more views
				// are hidden.
				if (wzComments.size() > 0) {
					if (wzComments.size() >= total) {
						goneView(bt_loadmore);
						goneView(ll_loadmore);
					} else {
						goneView(ll_loadmore);
						showView(bt_loadmore);
					}
				} else {
					goneView(bt_loadmore);
					goneView(ll_loadmore);
				}
				break;
			}
		};
	};

	private Handler wenzhangHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<Game> aGames;
			Wenzhang wenzhang;
			switch (msg.what) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				showToast(R.string.hqsjsb);
				goneProgressDialog();
				break;
			case 121:
				wenzhang = (Wenzhang) msg.obj;
				String content = wenzhang.getContent();
				// When only an id came in, the header is still empty, so the fetched article
				// replaces mWenzhang and setValue fills the header.
				if (isWzId) {
					mWenzhang = wenzhang;
					setValue();
				}
				goneView(tv_wzcontent);
				// A style block goes in front of the HTML so paragraphs get a fixed font size,
				// colour and line height; the base URL is null.
				webView.loadDataWithBaseURL(null, "<style>p{font-size:16px; color:#333; line-height:28px;}</style>" + content,
						"text/html", "utf-8", null);
				ableView(bt_share);
				goneProgressDialog();
				break;
			// Game lists that arrive here are appended to mGameList, which backs the related-games
			// list.
			case 120:
				aGames = (List<Game>) msg.obj;
				mGameList.addAll(aGames);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void findViews() {
		// Reads the launch extras: a whole article object, or otherwise an int id.
		Intent intent = getIntent();
		mWenzhang = (Wenzhang) intent.getSerializableExtra("wenzhang");
		if (mWenzhang == null) {
			// When the id extra is missing, wzId becomes 0.
			wzId = intent.getIntExtra("wzid", 0);
			isWzId = true;
		} else {
			wzId = mWenzhang.getID();
		}
		px50=Constant.dip2px(mActivity, 50.0F);
		wzComments = new ArrayList<WenzhangComment>();
		commentsAdapter = new WzCommentsAdapter(mActivity, wzComments);
		BackButton bt_back = (BackButton) findViewById(R.id.bt_back);
		bt_back.setOnBackListener(new BackButton.OnBackListener() {

			@Override
			public void onBack(View v) {
				setParams();
			}
		});
		mEnshrineButton = (Button) findViewById(R.id.btn_enshrine);
		mEnshrineButton.setVisibility(View.VISIBLE);
		mEnshrineButton.setOnClickListener(this);
		TextView common_title = (TextView) findViewById(R.id.common_title);
		common_title.setText("文章详情");
		View send_reply = findViewById(R.id.send_reply);
		send_reply.setOnClickListener(this);
		send_reply.setVisibility(View.VISIBLE);
		tv_wzcontent = (TextView) findViewById(R.id.tv_wzcontent);
		tv_wzname = (TextView) findViewById(R.id.tv_wzname);
		tv_wztime = (TextView) findViewById(R.id.tv_time);
		tv_from = (TextView) findViewById(R.id.tvfrom);

		mListView = (MyListView) findViewById(R.id.about_game_list);
		mListView.setAdapter(mAdapter);
		// A tapped related game opens its detail screen, keyed by the game id.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Game game = mAdapter.getItem(position);
				Intent intent = new Intent(mActivity, GameDetailActivity.class);
				intent.putExtra("game_id", game.getID());
				intent.putExtra("which", 1);
				startActivityForResult(intent, 1);
			}
		});
		ll_wzpinglun = (LinearLayout) findViewById(R.id.ll_wzpinglun);
		ll_loadmore = (LinearLayout) findViewById(R.id.common_load_more);
		wz_scroll = (ScrollView) findViewById(R.id.sv_wz);
		bt_share = (ImageView) findViewById(R.id.bt_share);
		bt_share.setVisibility(View.VISIBLE);
		bt_share.setOnClickListener(this);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		bt_loadmore = (Button) findViewById(R.id.common_load_btn);

		webView = (WebView) findViewById(R.id.webView1);
		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings
				.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(false);
		// Records where a press starts and finishes the screen when the finger lifts more than
		// finish_x to the right; returning false leaves the WebView free to scroll and follow
		// links.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float x_up = event.getX();
					if (x_up - x > finish_x) {
						finish();
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Returns true, so the WebView never loads a link itself. Game links open
		// GameDetailActivity, article links open a new WzdetailsActivity with the id parsed from
		// the URL, and any other link goes to ACTION_VIEW; if no app can take it, the error is
		// only printed.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent in = null;
				if(isGame(url)){
					int id = FileUtil.getGameIdFromString(url);
					in = new Intent(mActivity, GameDetailActivity.class);
					in.putExtra("game_id", id);
				}else if(isXinwen(url)){
					in = new Intent(mActivity, WzdetailsActivity.class);
					int id = FileUtil.getGameIdFromString(url);
					in.putExtra("wzid", id);
				}else{
					in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				try {
					startActivity(in);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		lv_comments.setCacheColorHint(00000000);
		lv_comments.setAdapter(commentsAdapter);

		// Load-more stays hidden until pinglunHandler has a first page and knows the total.
		goneView(bt_loadmore);
		tv_wzname.setFocusable(true);
		tv_wzname.setFocusableInTouchMode(true);
		tv_wzname.requestFocus();
		bt_share.setOnClickListener(this);
		bt_loadmore.setOnClickListener(this);
		enableView(bt_share);

		// Same swipe-to-finish test as the WebView listener, applied to the scroll view that holds
		// the page.
		wz_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float x_up = event.getX();
					if (x_up - x > finish_x) {
						finish();
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing while mWenzhang is null, as happens after an id-only launch; wenzhangHandler
	 * calls it again once the article arrives. The favourite check runs only for a logged-in user
	 * and uses type 3, the same type the enshrine calls use.
	 */
	private void setValue() {
		if (mWenzhang != null) {
			String date = FileUtil.formateStandardDateTime(mWenzhang
					.getCreateDate());
			tv_wztime.setText(date);
			tv_wzname.setText(mWenzhang.getName());
			setFrom(mWenzhang.getCategoryID());
			LoginInfo info = DataUtils.getLoginUser(mActivity);
			if (info != null) {
				isFav = new EnshrineManager(mActivity).isFav(
						mWenzhang.getID(), 3, info.getId());
				mEnshrineButton.setSelected(isFav);
			}
		}
	}

	/**
	 * 设置文章类型
	 * 
	 * @param categoryId
	 */
	private void setFrom(int categoryId) {
		// Category ids other than 1 to 4 leave the source label unchanged.
		switch (categoryId) {
		case 1:
			tv_from.setText("评测");
			break;
		case 2:
			tv_from.setText("新闻");
			break;
		case 3:
			tv_from.setText("攻略");
			break;
		case 4:
			tv_from.setText("活动");
			break;
		}
	}
	
	/**
	 * Matches by URL prefix only; shouldOverrideUrlLoading checks it before isXinwen.
	 */
	private boolean isGame(String url){
		return url.startsWith("http://www.site.example/game/");
	}
	
	private boolean isXinwen(String url){
		return url.startsWith("http://www.site.example/gonglve/")||
				url.startsWith("http://www.site.example/xinwen/")||
				url.startsWith("http://www.site.example/pingce/");
	}

	/**
	 * Registered in onCreate for its own action string; when it fires, it shows the comment
	 * section again if it had been hidden.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ll_wzpinglun.getVisibility()==View.GONE){
				showView(ll_wzpinglun);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Returns true so the activity keeps getting the events that follow a down press, which the
	 * up-swipe test depends on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float x_up = event.getX();
			if (x_up - x > finish_x) {
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Same swipe test for views that use the activity as their touch listener; returns false so
	 * those views still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			
			float x_up = event.getX();
			if (x_up - x > finish_x) {
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(final View v) {
		LoginInfo info = DataUtils.getLoginUser(mActivity);
		switch (v.getId()) {
		// Swaps the button for the loading row before the request; pinglunHandler puts the right
		// view back when the reply arrives.
		case R.id.common_load_btn:
			goneView(bt_loadmore);
			showView(ll_loadmore);
			pinglunPage++;
			getWzPinglun();
			break;
		case R.id.bt_share:
			// Builds the share link from the category path that getFromType gives and the article
			// id.
			String url = "http://www.site.example/"+getFromType(mWenzhang.getCategoryID()) +"/"+mWenzhang.getID() + ".html";
			share(url, mWenzhang.getName());
			break;
		case R.id.send_reply:
			if (info != null) {
				new WzPinglunDialog(mActivity,
						R.style.mydialog, info.getUserName(), wzId,
						commentsAdapter, wzComments);
			} else {
				// A user who is not logged in is sent to log in, with 0 here and 1 for the
				// favourite button.
				startActivityForLogin(0);
			}
			break;
		case R.id.btn_enshrine:
			if (info != null) {
				EnshrineManager manager = new EnshrineManager(mActivity);
				// Reads the favourite state from the database again instead of trusting the cached
				// flag, flips the button at once, then lets the request callbacks set its final
				// state; a cancel counts as done only when the result equals Boolean.TRUE.
				isFav = manager.isFav(wzId, 3,
						info.getId());
				v.setSelected(isFav ? false : true);
				if (isFav) {
					ActivityUtils.cancelEnshrine(mActivity, wzId, 3, info.getId(), info.getUserid(), new RequestListener() {
						
						@Override
						public void onSuccess(Object result) {
							v.setSelected(!Boolean.TRUE.equals(result));
						}
						
						@Override
						public void onFailure(String errorMsg) {
							v.setSelected(true);
						}
					});
				} else {
					ActivityUtils.enshrine(mActivity, wzId, 3, info.getId(), info.getUserid(), new RequestListener() {
						
						@Override
						public void onSuccess(Object result) {
							v.setSelected(true);
						}
						
						@Override
						public void onFailure(String errorMsg) {
							v.setSelected(false);
						}
					});
				}
			} else {
				startActivityForLogin(1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * setParams runs before super so the result is set before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		setParams();
		super.onBackPressed();
	}
	
	/**
	 * 未收藏时，把文章id作为结果传回上一个activity
	 */
	private void setParams() {
		LoginInfo info = DataUtils.getLoginUser(mActivity);
		if (info != null) {
			EnshrineManager manager = new EnshrineManager(mActivity);
			boolean flag = manager.isFav(wzId, 3,
					info.getId());
			Intent intent = new Intent();
			if (!flag) {
				intent.putExtra("id", wzId);
				setResult(13, intent);
			}
		}
	}
	
	/**
	 * 获取来源类型
	 * @param categoryId
	 * @return
	 */
	private String getFromType(int categoryId){
		// Maps 1 to pingce and 3 to gonglve; every other id, 2 and 4 included, maps to xinwen.
		return categoryId==1?"pingce": (categoryId==3?"gonglve": "xinwen");
	}
}
