/*
 * Builds the game-center home screen as a five-page ViewPager whose pages are inflated by the
 * find*View methods and then joined in findMainView. Most pages switch between several
 * PullAndLoadListView lists, and each list fetches its first data lazily the first time it is
 * shown. The recommend page gets its data either from a cached JSON broadcast parsed by paserJson
 * or from a network fetch, and both paths end as message 100 on tuijianHandler; the first success
 * then starts a one-time chain of key, update and app-list requests. Background GetThread and
 * PostThread results arrive on several Handlers, keyed by the numeric code given to each thread.
 * Paged lists keep their own page counters, which are raised before a load and rolled back on
 * failure, while receivers registered in onCreate and removed in onDestroy keep download counts
 * and item states current.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.FenleiActivity;
import com.zenteno.youxihezi.activities.SearchActivity;
import com.zenteno.youxihezi.activities.ZhuantiActivity;
import com.zenteno.youxihezi.activities.cache.CacheUtils;
import com.zenteno.youxihezi.activities.decode.CaptureActivity;
import com.zenteno.youxihezi.activities.download.DownLoadActivity;
import com.zenteno.youxihezi.activities.pkg.PkgDialog;
import com.zenteno.youxihezi.activities.user.EmailActivity;
import com.zenteno.youxihezi.adapter.GamecenterPagerAdapter;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.GameCategory;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.UpdateInfo;
import com.zenteno.youxihezi.model.Zhuanti;
import com.zenteno.youxihezi.model.json.GameList;
import com.zenteno.youxihezi.model.json.HotspotList;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.model.json.ZhuanTiList;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.receivers.AppInstallAndUninstallRec;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.threads.ShowApplicationUpdateAsyn;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.HeaderRefreshView;
import com.zenteno.youxihezi.views.LoadMoreView;
import com.zenteno.youxihezi.views.MyPaihangView;
import com.zenteno.youxihezi.views.MyTuijianView;
import com.zenteno.youxihezi.views.PullAndLoadListView;
import com.zenteno.youxihezi.views.UpdateDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GamecenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Same value as the literal preference key "dialog_show" read in showDialog.
	 */
	public static final String DIALOG_SHOW = "dialog_show";
	/**
	 * Action of the broadcast that carries cached index JSON; registerReceiver subscribes
	 * mCacheReceiver to the literal "game_cache", which has the same value.
	 */
	public static final String GAME_LIST_CACHE = "game_cache";
	/**
	 * True while a recommend-page fetch is in flight. It starts true because onCreate issues the
	 * first request, pull-to-refresh reads it to avoid stacking requests, and tuijianHandler
	 * clears it on both success and failure.
	 */
	private boolean isGetData = true;
	/**
	 * Marks that the current fetch came from pull-to-refresh, so tuijianHandler closes the refresh
	 * header and shows the refresh toasts instead of the plain failure path.
	 */
	private boolean isHeaderGet = false;
	/**
	 * Guards the follow-up requests in tuijianHandler so they run only after the first successful
	 * load, not on every refresh.
	 */
	private boolean isGeted = false;
	private RecommendAdapter mAdapter;
	private List<Game> mGameList;
	private HeaderRefreshView refreshView;
	private LoadMoreView mLoadMoreView;
	private LinearLayout tjll_points;
	/**
	 * Index of the dot in tjll_points that is currently drawn as selected; changePointView reads
	 * it and then moves it.
	 */
	private int positon;
	/**
	 * Page index the cursor currently sits under; onPageSelected animates from it to the new page.
	 */
	private int currentIndex;
	private Game bigGame;
	private View mCheckedView;
	private View mSelectedView;
	/**
	 * Active ranking list on the second page: 1, 2 or 3, matching phradio_button0..2. It is also
	 * sent as the type parameter of the ranking URL and tells requestHotGameList which list to
	 * fill.
	 */
	private int phType = 1;
	private int px150;
	private int px50;
	/**
	 * Cursor width in pixels, one fifth of the screen, and also the distance the cursor moves per
	 * page.
	 */
	private int offset;
	/**
	 * Whether noNetView is currently attached to frame; it keeps the view from being added twice.
	 */
	private boolean isNotNet;
	/**
	 * First-visit flag for page 1, which triggers the initial ranking request once.
	 */
	private boolean isIn3;

	/**
	 * 1-based page of the zhuanti list, raised by load-more and rolled back when a later page
	 * fails.
	 */
	private int ztPage = 1;
	private PullAndLoadListView mZhuanTiListView;
	private ZhuanTiAdapter mZhuanTiAdapter;
	private List<Zhuanti> mZhuanTiList;
	private boolean isTeSe;
	private boolean isWyZX;
	private boolean isWyfl;
	private boolean isZtLoad;

	private LinearLayout ll_gamecenter;
	private Button ivmrtjdown;
	private EditText mSearchEditText;
	private ImageView mGameCenterImageView;
	private ListView mHotGameListView;
	private List<Game> mTuiJianGameList;
	private PullAndLoadListView mTuiJianPullAndLoadListView;
	private List<Game> mNewGameList;
	private PullAndLoadListView mNewPullAndLoadListView;
	private GameAdapter mGameAdapter;
	private GameAdapter mNewGameAdapter;
	private List<Game> m20GameList;
	private PullAndLoadListView m20PullAndLoadListView;
	private List<GameCategory> mCategoryList;
	private PullAndLoadListView mCategoryPullAndLoadListView;
	private CategoryAdapter mCategoryAdapter;
	private LinearLayout mSearchLinearLayout;
	private List<Game> mDanJiTuiJianGameList;
	private PullAndLoadListView mDanJiTuiJianPullAndLoadListView;
	private List<Game> mDanJiNewGameList;
	private PullAndLoadListView mDanJiNewPullAndLoadListView;
	private GameAdapter mDanJiGameAdapter;
	private GameAdapter mDanJiNewGameAdapter;
	private List<Game> mDanJi20GameList;
	private PullAndLoadListView mDanJi20PullAndLoadListView;
	private List<GameCategory> mDanJiCategoryList;
	private PullAndLoadListView mDanJiCategoryPullAndLoadListView;
	private CategoryAdapter mDanJiCategoryAdapter;

	/**
	 * 1-based pages for the danji and wangyou newest lists, used by getDjData and getWangyouData.
	 */
	private int djPage = 1;
	private int wyPage = 1;

	private MyTuijianView myTuijianView; // 每日推荐
	private MyPaihangView wyMyPaihangView; // 网游排行
	private MyPaihangView wytop20PaihangView; // 网游20强
	private MyPaihangView djzuixin;
	private MyPaihangView djtop;
	private MyPaihangView llLayout_ph;
	private FrameLayout frame;
	private View noNetView;
	private AppPeizhiMyPref mPref;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private List<View> views;
	private ImageView iv_cursor;
	private RadioGroup rg_gamecenter;
	private TextView tv_download_num;
	private RadioGroup rg_paihang;
	private View tuijianView;
	private View paihangView;
	private View wangyouView;
	private View danjiView;
	private View teseView;

	private Game middleGame1;
	private Game middleGame2;
	/**
	 * Registered for package-added broadcasts in registerReceiver.
	 */
	private AppInstallAndUninstallRec mAppReceiver = new AppInstallAndUninstallRec();

	/**
	 * Receives the broadcast that requestData sends when a cache exists, and parses the JSON
	 * through paserJson, which posts the same message 100 that the network fetch delivers.
	 */
	private BroadcastReceiver mCacheReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (GAME_LIST_CACHE.equals(action)) {
				String jsonStr = intent.getStringExtra("json");
				paserJson(jsonStr);
			}
		}
	};

	/**
	 * Recomputes the pending download count on each download-count broadcast. INVISIBLE hides the
	 * badge at zero but keeps its layout space.
	 */
	BroadcastReceiver mDownLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = mDownLoadEnqueue.queryDownLoadCount();

			tv_download_num.setVisibility(count > 0 ? View.VISIBLE
					: View.INVISIBLE);
			tv_download_num.setText(count + "");
		}
	};

	/**
	 * Main-thread sink for the recommend-page fetch. Codes 3 to 7 are failures, and 100 carries a
	 * list of three game lists in the order TOP3, Commend, TodayCommend, as built by paserJson.
	 */
	private Handler tuijianHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:// 网络请求失败或数据有误
			case 4:
			case 5:
			case 6:
			case 7:
				// A failed fetch still ends the in-flight state, so pull-to-refresh can try again.
				isGetData = false;
				if (isHeaderGet) {
					refreshView.onHeaderRefreshComplete();
					isHeaderGet = false;
					showToast("刷新数据失败");
				} else {
					showToast(R.string.hqsjsb);
					goneView(tjll_loadmore);
				}
				break;
			case 888:
				tjTopPager.setSelection(selectOne);
				break;
			case 100:
				// Index 0 is TOP3, 1 is Commend and 2 is TodayCommend; reading index 2 of
				// top3games requires the TOP3 array to hold at least three games.
				ArrayList<ArrayList<Game>> aList = (ArrayList<ArrayList<Game>>) msg.obj;
				// 前3顶图
				ArrayList<Game> top3games = aList.get(0);
				bigGame = top3games.get(0);
				middleGame1 = top3games.get(1);
				middleGame2 = top3games.get(2);
				showTopThreee();
				// 每日推荐
				mAdapter = new RecommendAdapter(GamecenterActivity.this, mGameList,
						middleGame1, middleGame2);
				mGameList.clear();
				mLoadMoreView.removeAllViews();

				// The recommend list has no paging; it is always reported as complete.
				boolean hasNextPage = false;
				// TodayCommend games go first, followed by the Commend games.
				mGameList.addAll(aList.get(2));
				mGameList.addAll(aList.get(1));

				mAdapter.notifyDataSetChanged();
				if (mLoadMoreView.getAdapter() != mAdapter) {
					mLoadMoreView.setAdapter(mAdapter);
				} else {
					mLoadMoreView.buildChildView();
				}
				mLoadMoreView.onLoadComplete(hasNextPage);

				// Runs once per activity: fetch the RSA public key (code 127 to updateHandler),
				// fetch the app list (code 114 to getappHandler) and, when paserJson has flagged a
				// new PacketNameVersion, fetch the full game list (code 117) with a throwaway
				// Handler whose result is not handled here.
				if (!isGeted) {
					isGeted = true;
					GetThread updateGetThread = new GetThread(mActivity, 127,
							"http://www.romhub.example/api/GetRsaKey?",
							updateHandler);
					updateGetThread.start();

					GetThread getThread = new GetThread(mActivity,
							114,
							"http://data.gamehub.example/data.ashx?action=getapps&siteID=2",
							getappHandler);
					getThread.start();

					AppPeizhiMyPref mPref = new AppPeizhiMyPref(mActivity);
					boolean isGetAll = mPref.getBooleanFalse("isGetAll");
					if (isGetAll) {
						GetThread getAllThread = new GetThread(mActivity, 117,
								"http://data.gamehub.example/YouXi.ashx?action=getallgame",
								new Handler());
						getAllThread.start();
					}
				}

				// Success also clears the in-flight flag; only a refresh-started fetch closes the
				// header and shows the success toast.
				isGetData = false;
				if (isHeaderGet) {
					refreshView.onHeaderRefreshComplete();
					isHeaderGet = false;
					showToast("刷新数据成功");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Two-step update check. Code 127 brings the public key string, which is saved and used to
	 * build the POST parameters for the update check; that POST answers as code 109 on this same
	 * handler.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rsapbk;
			UpdateInfo aInfo;
			switch (msg.what) {
			case 127:
				rsapbk = (String) msg.obj;
				AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
				pref.saveRsapbk(rsapbk);
				String postUrl = "http://data.gamehub.example/YouXi.ashx?action=checkupdatersa";

				PostThread pt = new PostThread(mActivity, 109, postUrl, updateHandler,
						postUpdate(new AppPeizhiMyPref(mActivity), true, rsapbk));
				pt.start();
				break;
			case 109:
				aInfo = (UpdateInfo) msg.obj;
				AppPeizhiMyPref updatePref = new AppPeizhiMyPref(mActivity);
				// The game URL from the update reply is stored before any dialog decision, so it
				// is saved even when no dialog is shown.
				updatePref.putString("light_game_URL", aInfo.getGameUrl());
				// A forced update always opens the dialog. Otherwise the dialog opens only when
				// the stored ReqClientVersionCode is below the server version: for example, server
				// "12" against stored 10 shows it, and stored 12 does not.
				if (aInfo.isForced()) {
					isForced = true;
					new UpdateDialog(mActivity, R.style.mydialog, aInfo,
							aInfo.isForced());
				} else {
					try {
						// A non-numeric version throws NumberFormatException, which is caught
						// below, so no dialog appears.
						int presentVersionCode = Integer.valueOf(aInfo
								.getVersion());
						int ReqClientVersionCode = updatePref
								.getInt("ReqClientVersionCode");
						if (ReqClientVersionCode < presentVersionCode) {
							new UpdateDialog(mActivity, R.style.mydialog, aInfo,
									aInfo.isForced());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			default:
				break;
			}
		}
	};
	/**
	 * Failure codes 3 to 7 are ignored; any other message, including the code 114 reply, starts
	 * ShowApplicationUpdateAsyn.
	 */
	private Handler getappHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				break;

			default:
				ShowApplicationUpdateAsyn t = new ShowApplicationUpdateAsyn(
						mActivity);
				t.start();
				break;
			}
		}
	};
	/**
	 * Each ranking list (wangyou, danji, total) keeps its own 1-based page counter, list and
	 * adapter, so switching tabs keeps each list's progress.
	 */
	private int mRemenWangyouPage = 1;
	private List<Game> mRemenWangyouList;
	private PullAndLoadListView mRemenWangyouListView;
	private GameAdapter mHotGameAdapter;
	private List<Game> mRemenDanJiList;
	private PullAndLoadListView mRemenDanJiListView;
	private GameAdapter mRemenDanJiAdapter;
	private int mRememDanJiPage = 1;
	private int mRemenTotalPage = 1;
	private List<Game> mRemenTotalList;
	private PullAndLoadListView mRemenTotalListView;
	private GameAdapter mRemenTotalAdapter;

	/**
	 * Backing lists for the bibei and jinpin tabs of the tese page; they are created eagerly
	 * because their emptiness decides whether to fetch.
	 */
	private List<Game> mBiBeiGames = new ArrayList<Game>();
	private List<Game> mJinpinGames = new ArrayList<Game>();
	/**
	 * Starts as the same adapter as mBiBeiGameAdapter. The first visit to the jinpin tab replaces
	 * it with an adapter over mJinpinGames, and from then on the receivers that refresh
	 * mTeSeGameAdapter refresh the jinpin list.
	 */
	private GameAdapter mTeSeGameAdapter;
	private GameAdapter mBiBeiGameAdapter;
	private RadioGroup rdrg;
	private PullAndLoadListView mBiBeiPullAndLoadListView;
	private PullAndLoadListView mJinPingPullAndLoadListView;
	TextView tView0;
	TextView tView1;
	TextView tView2;
	TextView tView3;
	TextView dtView0;
	TextView dtView1;
	TextView dtView11;
	TextView dtView12;
	TextView dtView13;
	TextView dtView2;
	TextView dtView3;
	
	// 热门搜索
	private List<String> mHotGame = new ArrayList<String>();
	private PopupWindow mPopupWindow;
	/**
	 * Field initializers run in order, so mPopupWindow is still null when this adapter is built;
	 * showHotGame replaces both the window and the adapter.
	 */
	private PopupAdapter mPopupAdapter = new PopupAdapter(mPopupWindow, this,
			mHotGame);
	/**
	 * Receives hot-search keywords (code 105). Codes 3 to 6 show a failure toast and 7 is ignored,
	 * while any other code appends the keywords and shows a random contiguous slice of them.
	 */
	private Handler hotsearchHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:// 网络请求失败或数据有误
			case 4:
			case 5:
			case 6:
				showToast(R.string.hqsjsb);
				break;
			case 7:
				break;
			default:
				List<String> list = (List<String>) msg.obj;
				mTempHotGame.addAll(list);
				// Highest usable index, clamped at 0 so an empty list still gives subList(0, 0).
				int size = Math.max(mTempHotGame.size() - 1, 0);
				// Two random bounds are drawn and ordered below. With 10 keywords, size is 9;
				// draws of 0.42 and 0.8 give rint(3.78) = 4 and rint(7.2) = 7, so subList(4, 7)
				// shows 3 keywords. Equal bounds give an empty slice.
				int index =(int) Math.rint(Math.random() * size);
				int end=(int) Math.rint(Math.random() * size);
				mHotGame.clear();
				if(end<index){
					mHotGame.addAll(mTempHotGame.subList(end, index));
				}else{
					mHotGame.addAll(mTempHotGame.subList(index, end));
				}
				
				// The adapter is notified so an open popup shows the new slice.
				if (mPopupAdapter != null) {
					mPopupAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	/**
	 * Full keyword list from the server; the popup shows slices of it and afterTextChanged filters
	 * it.
	 */
	private List<String> mTempHotGame= new ArrayList<String>();

	private int selectOne;
	private Gallery tjTopPager;
	private LinearLayout tjll_loadmore;
	// 接收item中数据更新的广播
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null&&intent.hasExtra("id")) {
				int id = intent.getIntExtra("id", 0);
				if (null != meirituijianGame && id == meirituijianGame.getID()) {
					// The button shows as selected and is disabled once the game is downloaded, so
					// it cannot be started twice.
					boolean isDown = mDownLoadEnqueue.isDownLoaded(
							meirituijianGame.getProductID(), 1);
					ivmrtjdown.setSelected(isDown);
					ivmrtjdown.setEnabled(!isDown);
				}
				mGameAdapter.notifyDataSetChanged();
				mDanJiGameAdapter.notifyDataSetChanged();
				mTeSeGameAdapter.notifyDataSetChanged();
				mHotGameAdapter.notifyDataSetChanged();
			}
		}
	};
	private Game meirituijianGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamecenter);
		mActivity = this;
		checkUserInfo();
		mPref = new AppPeizhiMyPref(mActivity);

		initValues();
		setupView();

		findTuijianView();// 推荐

		findWangyouView();// 网游

		findDanjiView();

		findHotView();// 热门

		findTeseView();// 特色

		findSousuoView();// 搜索

		findMainView();// 游戏中心

		InitImageView();// 下划线
		registerReceiver();
		requestData();
		showDialog();
		requestSearchHot();// 获取热词
	}

	/**
	 * 已登录过的用户自动重新登录并刷新用户信息，未设置密保邮箱时提示设置
	 */
	private void checkUserInfo() {
		// Does nothing when no user is stored. Otherwise it logs in again with the saved name and
		// password, sending the device ID encrypted with the RSA public key saved by
		// updateHandler.
		final LoginInfo source = DataUtils.getLoginUser(this);
		if (source != null) {
			AppPeizhiMyPref pref = new AppPeizhiMyPref(this);
			String deviceID = RsaHelper.encryptDataFromStr(
					pref.getString("DeviceUniqueID"), pref.getRsapbk());
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("action", "userloginrsa"));

			params.add(new BasicNameValuePair("Name", source.getUserName()));
			params.add(new BasicNameValuePair("Password", source.getPassword()));
			params.add(new BasicNameValuePair("LoginDate", FileUtil
					.formateDateTime()));
			params.add(new BasicNameValuePair("LoginIP", ""));
			params.add(new BasicNameValuePair("DeviceID", deviceID));
			String pushuserid = pref.getString("pushuserid");
			String pushchannelid = pref.getString("pushchannelid");
			// Push IDs are sent only when both are stored.
			if (!TextUtils.isEmpty(pushuserid) && !TextUtils.isEmpty(pushchannelid)) {
				params.add(new BasicNameValuePair("PushUserID", pushuserid));
				params.add(new BasicNameValuePair("PushChannelID", pushchannelid));
			}
			new RequestTask(
					"http://data.gamehub.example/YouXi.ashx", params,
					UserInfo.class, 1, new RequestListener() {

						@Override
						public void onSuccess(Object result) {
							UserInfo user = (UserInfo) result;
							if (user.getID() > 0) {
								LoginInfo info = new LoginInfo();
								info.setId(user.getID());
								info.setUserid(source.getUserid());
								info.setUserName(user.getName());
								info.setPassword(source.getPassword());
								info.setEmail(user.getEmail());
								info.setLevel(user.getLevelID());
								info.setAvatarUrl(user.getAvatarUrl());
								info.setCheckInNums(user.getCheckInNums());
								info.setJiFen(user.getJiFen());
								info.setBBSTopicNums(user.getBBSTopicNums());
								info.setBBSReplyNums(user.getBBSReplyNums());
								info.setMedals(user.getMedals());
								// Favourites are updated with the fresh ID before the login info
								// is saved.
								updateFavData(info.getId(), info.getUserid());
								DataUtils.saveLoginUser(mActivity, info);
								// An account without an email gets a prompt whose confirm action
								// opens EmailActivity.
								if (TextUtils.isEmpty(user.getEmail())) {
									PkgDialog pkgDialog = new PkgDialog(mActivity);
									pkgDialog.setContentText("系统检测到您还未设置密保邮箱，为了保障您在使用过程更加安全，请设置您的密保邮箱！")
									.setOKButton("立即设置").setCancelText("下次再说")
									.setOnTipListener(new PkgDialog.OnTipListener() {
										@Override
										public void onTips() {
											Intent intent = new Intent(mActivity, EmailActivity.class);
											startActivity(intent);
										}
									}).show();
								}
							}else{
								// Any other reply removes the stored login; a network failure
								// leaves it untouched.
								DataUtils.clearUser(mActivity);
							}
						}

						@Override
						public void onFailure(String errorMsg) {

						}

					});
		}
	}

	/**
	 * With no network, the no-net view is shown and nothing is requested. With a cache, the cached
	 * JSON is broadcast to mCacheReceiver; otherwise the index is fetched as code 100 straight
	 * into tuijianHandler.
	 */
	private void requestData() {
		if (!Constant.isHaveNet(mActivity)) {
			addNotNetView();
		} else {
			boolean hasCache = CacheUtils.hasCache(mActivity);
			if (hasCache) {
				String jsonStr = CacheUtils.readCache(mActivity);

				// The broadcast is delivered asynchronously on the main thread, so the cached data
				// appears after onCreate returns.
				Intent intent = new Intent(GAME_LIST_CACHE);
				intent.putExtra("json", jsonStr);
				mActivity.sendBroadcast(intent);
			} else {
				new GetThread(mActivity, 100,
						"http://data.gamehub.example/YouXi.ashx?action=getyouxiheziindex",
						tuijianHandler).start();
			}
		}
	}

	/**
	 * Expects the keys PacketNameVersion, TOP3, Commend and TodayCommend. Any missing key or
	 * malformed JSON throws, is caught below, and no message is posted, so the page stays empty.
	 */
	private void paserJson(String jsonStr) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			Game game = null;
			JSONObject jsonObject = null;
			ArrayList<ArrayList<Game>> allList = new ArrayList<ArrayList<Game>>();
			String newNum = jObject.getString("PacketNameVersion");
			AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
			String oldNum = pref.getString("PacketNameVersion");
			// A version different from the stored PacketNameVersion sets isGetAll, which
			// tuijianHandler reads to decide on the full game-list fetch; the fetched version is
			// recorded under newPacketNameVersion.
			if (!oldNum.equals(newNum)) {
				pref.putBooleanTrue("isGetAll");
			} else {
				pref.putBooleanFalse("isGetAll");
			}
			pref.putString("newPacketNameVersion", newNum);

			// 前3顶图
			JSONArray jsonArray = jObject.getJSONArray("TOP3");
			ArrayList<Game> top3games = new ArrayList<Game>();
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null) {
						game = new Game();
						// GetThread.getGame fills the Game from one JSON object; each array entry
						// becomes one Game, in array order.
						game = GetThread.getGame(mActivity, jsonObject, game);
						top3games.add(game);
					}
				}
			}
			// 推荐
			jsonArray = jObject.getJSONArray("Commend");
			ArrayList<Game> commendgames = new ArrayList<Game>();
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null) {
						game = new Game();
						game = GetThread.getGame(mActivity, jsonObject, game);
						commendgames.add(game);
					}
				}
			}
			// 每日推荐
			jsonArray = jObject.getJSONArray("TodayCommend");
			ArrayList<Game> TodayCommend = new ArrayList<Game>();
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null) {
						game = new Game();
						game = GetThread.getGame(mActivity, jsonObject, game);
						TodayCommend.add(game);
					}
				}
			}

			// The order here fixes the indexes that tuijianHandler reads: 0 TOP3, 1 Commend, 2
			// TodayCommend.
			allList.add(top3games);
			allList.add(commendgames);
			allList.add(TodayCommend);
			Message msg = new Message();
			msg.what = 100;
			msg.obj = allList;
			tuijianHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The recommend dialog appears until the "dialog_show" preference reads true.
	 */
	private void showDialog() {
		boolean d = mPref.getBooleanFalse("dialog_show");
		if (!d) {
			new RecommendDialog(GamecenterActivity.this, mPref);
		}

	}

	/**
	 * Sets the initial download badge; mDownLoadReceiver keeps it current afterwards.
	 */
	private void setupView() {
		tv_download_num = (TextView) findViewById(R.id.tv_download_num);
		int count = mDownLoadEnqueue.queryDownLoadCount();
		tv_download_num.setVisibility(count > 0 ? View.VISIBLE
				: View.INVISIBLE);
		tv_download_num.setText(count + "");
	}

	/**
	 * Each receiver registered here is unregistered in onDestroy. Package-added broadcasts carry a
	 * package: URI, so that filter only matches once the "package" data scheme is added.
	 */
	private void registerReceiver() {
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"com.zenteno.youxihezi.gamecenteradapters"));
		registerReceiver(mDownLoadReceiver, new IntentFilter(
				"com.zenteno.youxihezi.downnumchanged"));
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		registerReceiver(mAppReceiver, packageFilter);
		registerReceiver(mCacheReceiver, new IntentFilter("game_cache"));
	}

	/**
	 * Only the large banner is loaded, sized to the screen width by 150 dp; the two middle games
	 * go to RecommendAdapter instead.
	 */
	private void showTopThreee() {
		loadImage(bigGame.getBigIconUrl(), mGameCenterImageView, screenWidth, px150, null);
	}

	public int getPx150() {
		return px150;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Adds the no-net view only once and hides the main content. Its refresh button only toasts
	 * while still offline; once online, it refetches the index (code 100), posts the saved product
	 * IDs and versions of the user's games (code 112, result not handled here) and removes the
	 * view.
	 */
	private void addNotNetView() {
		if (!isNotNet) {
			frame.addView(noNetView);
			isNotNet = true;
			goneView(ll_gamecenter);
			/* 刷新Button */
			View bt_fresh = noNetView.findViewById(R.id.bt_fresh);
			bt_fresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Constant.isHaveNet(mActivity)) {
						showToast(R.string.notnet);
					} else {
						// 每日推荐
						GetThread mThread = new GetThread(mActivity, 100,
								"http://data.gamehub.example/YouXi.ashx?action=getyouxiheziindex",
								tuijianHandler);
						mThread.start();
						// 我的游戏
						String result = FileUtil.getContentFromUserFile(
								mActivity, "mygames");
						String versionnames = FileUtil
								.getContentFromUserFile(mActivity,
										"mygamesversions");
						List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
						params.add(new BasicNameValuePair("productIDs", result));
						params.add(new BasicNameValuePair("versions",
								versionnames));
						new PostThread(
								mActivity,
								112,
								"http://data.gamehub.example/YouXi.ashx?action=getmygames",
								new Handler(), params).start();

						removeNotNetView();
					}
				}
			});
		}
	}

	/**
	 * Resets the flag only when the view was attached, but always shows the main content again.
	 */
	private void removeNotNetView() {
		if (isNotNet) {
			frame.removeView(noNetView);
			isNotNet = !isNotNet;
		}
		showView(ll_gamecenter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mDownLoadReceiver);
		unregisterReceiver(mAppReceiver);
		unregisterReceiver(mCacheReceiver);
	}

	/**
	 * Recommend page: the pull-to-refresh header, the large banner that opens its game's detail,
	 * and the LoadMoreView list whose items open their game's detail.
	 */
	private void findTuijianView() {
		mGameList = new ArrayList<Game>();
		tuijianView = inflatView(R.layout.tuijian_layout);

		refreshView = (HeaderRefreshView) tuijianView
				.findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(new HeaderRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(HeaderRefreshView view) {
				// While a fetch is already running, the header is closed after 100 ms instead of
				// sending a second request.
				if (isGetData) {// 数据请求进行中
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshView.onHeaderRefreshComplete();// 不重复请求，100ms后结束刷新
						}
					}, 100);

				} else {
					// The flag is set before the thread starts, so tuijianHandler treats the
					// result as a refresh.
					isHeaderGet = true;
					GetThread mThread = new GetThread(
							mActivity,
							100,
							"http://data.gamehub.example/YouXi.ashx?action=getyouxiheziindex",
							tuijianHandler);
					mThread.start();
					isGetData = true;
				}
			}
		});
		mGameCenterImageView = (ImageView) tuijianView
				.findViewById(R.id.tuijian_imageview_one);

		mGameCenterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForGameDetail(bigGame.getID());
			}
		});

		mLoadMoreView = (LoadMoreView) tuijianView.findViewById(R.id.tuijian_list);
		tjll_loadmore = (LinearLayout) tuijianView.findViewById(R.id.loading_more);
		mLoadMoreView
				.setOnItemLoadClickListener(new LoadMoreView.OnItemLoadClickListener() {

					@Override
					public void setOnItemLoadClick(int position, Object obj,
							View item) {
						Game game = (Game) obj;
						startActivityForGameDetail(game.getID());
					}

				});
	}

	/**
	 * Moves the selected dot from positon to cur. For positon 0 and cur 2, dot 0 becomes
	 * unselected, dot 2 selected, and positon becomes 2; if either child is missing, nothing
	 * changes, positon included.
	 */
	public void changePointView(int cur) {

		View view = tjll_points.getChildAt(positon);
		View curView = tjll_points.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setImageResource(R.drawable.dot_unselected);
			curPointView.setImageResource(R.drawable.dot_selected);
			positon = cur;
		}

	}

	/**
	 * Ranking page with three lists. Each list's load-more raises only its own page counter and
	 * requests the next page using phType, which matches the visible list.
	 */
	private void findHotView() {
		mRemenWangyouList = new ArrayList<Game>();
		mHotGameAdapter = new GameAdapter(this, mRemenWangyouList);
		paihangView = inflatView(R.layout.paihang);
		mRemenWangyouListView = (PullAndLoadListView) paihangView.findViewById(R.id.remen_wangyou);
		mRemenWangyouListView.setAdapter(mHotGameAdapter);
		mRemenWangyouListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				mRemenWangyouPage++;
				String urlString = getPaihangUrl(phType, mRemenWangyouPage);
				requestHotGameList(urlString, phType);
			}
		});

		mRemenDanJiList = new ArrayList<Game>();
		mRemenDanJiAdapter = new GameAdapter(this, mRemenDanJiList);
		mRemenDanJiListView = (PullAndLoadListView) paihangView.findViewById(R.id.remen_danji);
		mRemenDanJiListView.setAdapter(mRemenDanJiAdapter);
		mRemenDanJiListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				mRememDanJiPage++;
				String urlString = getPaihangUrl(phType, mRememDanJiPage);
				requestHotGameList(urlString, phType);
			}
		});

		mRemenTotalList = new ArrayList<Game>();
		mRemenTotalAdapter = new GameAdapter(this, mRemenTotalList);
		mRemenTotalListView = (PullAndLoadListView) paihangView.findViewById(R.id.remen_total);
		mRemenTotalListView.setAdapter(mRemenTotalAdapter);
		mRemenTotalListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				mRemenTotalPage++;
				String urlString = getPaihangUrl(phType, mRemenTotalPage);
				requestHotGameList(urlString, phType);
			}
		});

		rg_paihang = (RadioGroup) paihangView.findViewById(R.id.rg_paihang);
		rg_paihang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Selecting a tab records phType, fetches that list's current page only if the
				// list is still empty, and shows just that list.
				if (checkedId == R.id.phradio_button0) {
					phType = 1;
					if (mRemenWangyouList.isEmpty()) {
						String urlString = getPaihangUrl(phType, mRemenWangyouPage);
						requestHotGameList(urlString, phType);
					}
					showView(mRemenWangyouListView);
					goneView(mRemenDanJiListView);
					goneView(mRemenTotalListView);
				} else if (checkedId == R.id.phradio_button1) {
					phType = 2;
					if (mRemenDanJiList.isEmpty()) {
						String urlString = getPaihangUrl(phType, mRememDanJiPage);
						requestHotGameList(urlString, phType);
					}
					goneView(mRemenWangyouListView);
					showView(mRemenDanJiListView);
					goneView(mRemenTotalListView);
				} else if (checkedId == R.id.phradio_button2) {
					phType = 3;
					if (mRemenTotalList.isEmpty()) {
						String urlString = getPaihangUrl(phType, mRemenTotalPage);
						requestHotGameList(urlString, phType);
					}
					goneView(mRemenWangyouListView);
					goneView(mRemenDanJiListView);
					showView(mRemenTotalListView);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void requestHotGameList(String url, final int type) {
		requestGameList(url, new RequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				GameList gl = (GameList) result;
				if (type == 1) {
					mRemenWangyouList.addAll(gl.getList());
					mHotGameAdapter.notifyDataSetChanged();
					mRemenWangyouListView.onLoadMoreComplete(mRemenWangyouList.size() == gl.getTotalCount());
				} else if (type == 2) {
					mRemenDanJiList.addAll(gl.getList());
					mRemenDanJiAdapter.notifyDataSetChanged();
					mRemenDanJiListView.onLoadMoreComplete(mRemenDanJiList.size() == gl.getTotalCount());
				} else if (type == 3) {
					mRemenTotalList.addAll(gl.getList());
					mRemenTotalAdapter.notifyDataSetChanged();
					mRemenTotalListView.onLoadMoreComplete(mRemenTotalList.size() == gl.getTotalCount());
				} 
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// Failure undoes the page increment made by load-more. Page 1 stays at 1, and the
				// load-more footer is only completed for later pages.
				if (type == 1) {
					if (mRemenWangyouPage > 1) {
						mRemenWangyouPage--;
						mRemenWangyouListView.onLoadMoreComplete(false);
					}
				} else if (type == 2) {
					if (mRememDanJiPage > 1) {
						mRememDanJiPage--;
						mRemenDanJiListView.onLoadMoreComplete(false);
					}
				} else if (type == 3) {
					if (mRemenTotalPage > 1) {
						mRemenTotalPage--;
						mRemenTotalListView.onLoadMoreComplete(false);
					}
				}
			}
		});
		
	}

	/**
	 * Tese page with three tabs: bibei (adapter attached now), jinpin (adapter attached on first
	 * visit) and zhuanti (set up by findZhuantiView).
	 */
	private void findTeseView() {
		teseView = inflatView(R.layout.tese);
		rdrg = (RadioGroup) teseView.findViewById(R.id.rdrg);

		// 游戏必备
		mTeSeGameAdapter = new GameAdapter(mActivity, mBiBeiGames);
		mBiBeiGameAdapter = mTeSeGameAdapter;
		mBiBeiPullAndLoadListView = (PullAndLoadListView) teseView.findViewById(R.id.bibei);
		mBiBeiPullAndLoadListView.setAdapter(mTeSeGameAdapter);
		// The bibei list never pages; requestHotspot marks it complete after its single fetch.
		mBiBeiPullAndLoadListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

			}
		});

		// 游戏精品
		mJinPingPullAndLoadListView = (PullAndLoadListView) teseView.findViewById(R.id.jinping);

		// 专题
		findZhuantiView();
		rdrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab fetches only while its data is empty and then shows just its own list.
				if (checkedId == R.id.radio3) {
					if (mZhuanTiAdapter.isEmpty()) {
						requestZhuanti();
					}
					goneView(mBiBeiPullAndLoadListView);
					goneView(mJinPingPullAndLoadListView);
					showView(mZhuanTiListView);
				} else if (checkedId == R.id.radio1) {
					if (mBiBeiGames.isEmpty()) {
						requestHotspot("http://data.gamehub.example/YouXi.ashx?action=getapphubbytype&TypeStr=shouyoubibei", R.id.radio1);
					}
					showView(mBiBeiPullAndLoadListView);
					goneView(mJinPingPullAndLoadListView);
					goneView(mZhuanTiListView);
				} else if (checkedId == R.id.radio2) {
					if (mJinpinGames.isEmpty()) {
						// The jinpin adapter is created and attached only while the list is empty,
						// just before the first fetch fills it.
						mTeSeGameAdapter = new GameAdapter(mActivity, mJinpinGames);
						mJinPingPullAndLoadListView.setAdapter(mTeSeGameAdapter);
						
						requestHotspot("http://data.gamehub.example/YouXi.ashx?action=getapphubbytype&TypeStr=shouyoujingpintuijian", R.id.radio2);
					}
					goneView(mBiBeiPullAndLoadListView);
					showView(mJinPingPullAndLoadListView);
					goneView(mZhuanTiListView);
				}

			}
		});
	}

	/**
	 * Fetches the zhuanti page numbered by ztPage, appends it, and ends paging once the list size
	 * equals the total count. A failure after page 1 undoes the increment made by load-more.
	 */
	private void requestZhuanti() {
		String zhuantisUrl = getZhuantiUrl();
		requestGameList(zhuantisUrl, ZhuanTiList.class, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				ZhuanTiList zl = (ZhuanTiList) result;
				mZhuanTiList.addAll(zl.getList());
				mZhuanTiAdapter.notifyDataSetChanged();
				mZhuanTiListView.onLoadMoreComplete(mZhuanTiList.size() == zl.getTotalCount());
			}

			@Override
			public void onFailure(String errorMsg) {
				if (ztPage > 1) {
					ztPage--;
					mZhuanTiListView.onLoadMoreComplete(false);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void requestHotspot(String url, final int viewID) {
		new RequestTask(url, null, HotspotList.class, 0, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				HotspotList hl = (HotspotList) result;

				List<Game> list = hl.getApps();
				// Each game keeps its server download URL in sourceDownLoadUrl and gets the URL
				// built by Constant.getDownUrl as its downloadUrl.
				for (Game g : list) {
					g.setSourceDownLoadUrl(g.getDownloadUrl());

					String downUrl = Constant.getDownUrl(g.getID(),
							g.getDownloadUrl(), mActivity);
					g.setDownloadUrl(downUrl);
				}
				if (viewID == R.id.radio1) {
					mBiBeiGames.addAll(list);
					mBiBeiGameAdapter.notifyDataSetChanged();
					// There is only one page, so the list is marked complete at once.
					mBiBeiPullAndLoadListView.onLoadMoreComplete(true);
				} else if (viewID == R.id.radio2) {
					mJinpinGames.addAll(list);
					mTeSeGameAdapter.notifyDataSetChanged();
					mJinPingPullAndLoadListView.onLoadMoreComplete(true);
				}
				// addAll has already copied the references, so clearing the response list leaves
				// the target lists intact.
				list.clear();
			}

			@Override
			public void onFailure(String errorMsg) {
				showToast(errorMsg);
			}
		});
	}

	/**
	 * Danji page with four tabs. The recommend and category lists get adapters now; the newest and
	 * top-20 lists get theirs from DjrbsClick on first visit. dtView0 starts as the selected tab.
	 */
	private void findDanjiView() {
		danjiView = inflatView(R.layout.danjis);
		// 游戏推荐
		mDanJiTuiJianGameList = new ArrayList<Game>();
		mDanJiGameAdapter = new GameAdapter(this, mDanJiTuiJianGameList);
		mDanJiTuiJianPullAndLoadListView = (PullAndLoadListView) danjiView
				.findViewById(R.id.danji_tj);
		mDanJiTuiJianPullAndLoadListView.setAdapter(mDanJiGameAdapter);

		// 最新
		mDanJiNewGameList = new ArrayList<Game>();
		mDanJiNewPullAndLoadListView = (PullAndLoadListView) danjiView
				.findViewById(R.id.danji_new);
		mDanJiNewPullAndLoadListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Load-more raises djPage first; getDjData rolls it back if the request
						// fails.
						djPage++;
						getDjData();
					}
				});

		// top20
		mDanJi20GameList = new ArrayList<Game>();
		mDanJi20PullAndLoadListView = (PullAndLoadListView) danjiView
				.findViewById(R.id.danji_top20);

		// 游戏分类
		mDanJiCategoryList = new ArrayList<GameCategory>();
		mDanJiCategoryAdapter = new CategoryAdapter(this, mDanJiCategoryList);
		mDanJiCategoryPullAndLoadListView = (PullAndLoadListView) danjiView
				.findViewById(R.id.danji_category);
		mDanJiCategoryPullAndLoadListView.setAdapter(mDanJiCategoryAdapter);
		mDanJiCategoryPullAndLoadListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GameCategory game = mDanJiCategoryList.get(position);
						Intent intent = new Intent(mActivity,
								FenleiActivity.class);
						intent.putExtra("id", game.getID());
						intent.putExtra("name", game.getName());
						startActivity(intent);
					}
				});

		dtView0 = (TextView) danjiView.findViewById(R.id.dj0);
		dtView1 = (TextView) danjiView.findViewById(R.id.dj1);
		dtView2 = (TextView) danjiView.findViewById(R.id.dj2);
		dtView3 = (TextView) danjiView.findViewById(R.id.dj3);
		mSelectedView = dtView0;
		mSelectedView.setSelected(true);

		// Each tab gets its own listener, but all selection state lives in mSelectedView, so the
		// instances behave the same.
		dtView0.setOnClickListener(new DjrbsClick());
		dtView1.setOnClickListener(new DjrbsClick());
		dtView2.setOnClickListener(new DjrbsClick());
		dtView3.setOnClickListener(new DjrbsClick());
	}

	/**
	 * Replaces rather than appends the danji recommend list and marks it complete when the app
	 * count equals the list size; failures are ignored.
	 */
	private void requestDanJiTuijian() {
		requestGameList(
				"http://data.gamehub.example/YouXi.ashx?action=getapphubbytype&typestr=shouyoudierhang",
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						GameList gl = (GameList) result;
						mDanJiTuiJianGameList.clear();
						mDanJiTuiJianGameList.addAll(gl.getApps());
						mDanJiGameAdapter.notifyDataSetChanged();
						mDanJiTuiJianPullAndLoadListView
								.onLoadMoreComplete(gl.getAppCount() == mDanJiTuiJianGameList
										.size());
					}

					@Override
					public void onFailure(String errorMsg) {
						
					}

				});

	}
	
	/**
	 * Builds six fixed categories, taking index i from each of the parallel arrays wangyouId,
	 * wangyouNames and wangyouPic, so each array needs at least six entries. No request is made,
	 * and the list is marked complete.
	 */
	private void getWyFlData(){
		for (int i = 0; i < 6; i++) {
			GameCategory gameCategory = new GameCategory();
			gameCategory.setID(wangyouId[i]);
			gameCategory.setName(wangyouNames[i]);
			gameCategory.setDrawableId(wangyouPic[i]);
			mCategoryList.add(gameCategory);
		}
		mCategoryAdapter.notifyDataSetChanged();
		mCategoryPullAndLoadListView.onLoadMoreComplete(true);
	}

	/**
	 * Same as getWyFlData, but with fifteen danji categories, so each danji array needs at least
	 * fifteen entries.
	 */
	private void getDjFlData() {
		for (int i = 0; i < 15; i++) {
			GameCategory gameCategory = new GameCategory();
			gameCategory.setID(danjiId[i]);
			gameCategory.setName(danjiNames[i]);
			gameCategory.setDrawableId(danjiPic[i]);
			mDanJiCategoryList.add(gameCategory);
		}
		mDanJiCategoryAdapter.notifyDataSetChanged();
		mDanJiCategoryPullAndLoadListView.onLoadMoreComplete(true);
	}

	/**
	 * Wangyou page laid out like the danji page. tView0 starts as the selected tab, and the newest
	 * and top-20 lists get their adapters from WyrbsClick on first visit.
	 */
	private void findWangyouView() {
		mCategoryList = new ArrayList<GameCategory>();

		wangyouView = inflatView(R.layout.wangyous);
		// 游戏推荐
		mTuiJianGameList = new ArrayList<Game>();
		mGameAdapter = new GameAdapter(this, mTuiJianGameList);
		mTuiJianPullAndLoadListView = (PullAndLoadListView) wangyouView
				.findViewById(R.id.wangyou_tj);
		mTuiJianPullAndLoadListView.setAdapter(mGameAdapter);

		// 最新
		mNewGameList = new ArrayList<Game>();
		mNewPullAndLoadListView = (PullAndLoadListView) wangyouView
				.findViewById(R.id.wangyou_new);
		mNewPullAndLoadListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Load-more raises wyPage first; getWangyouData rolls it back on failure.
						wyPage++;
						getWangyouData();
					}
				});

		// top20
		m20GameList = new ArrayList<Game>();
		m20PullAndLoadListView = (PullAndLoadListView) wangyouView.findViewById(R.id.wangyou_top20);

		// 游戏分类
		mCategoryAdapter = new CategoryAdapter(this, mCategoryList);
		mCategoryPullAndLoadListView = (PullAndLoadListView) wangyouView
				.findViewById(R.id.wangyou_category);
		mCategoryPullAndLoadListView.setAdapter(mCategoryAdapter);
		mCategoryPullAndLoadListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GameCategory game = mCategoryList.get(position);
						Intent intent = new Intent(mActivity,
								FenleiActivity.class);
						intent.putExtra("id", game.getID());
						intent.putExtra("name", game.getName());
						startActivity(intent);
					}
				});

		tView0 = (TextView) wangyouView.findViewById(R.id.radio0);
		tView1 = (TextView) wangyouView.findViewById(R.id.radio1);
		tView2 = (TextView) wangyouView.findViewById(R.id.radio2);
		tView3 = (TextView) wangyouView.findViewById(R.id.radio3);
		tView0.setSelected(true);
		mCheckedView = tView0;
		tView0.setOnClickListener(new WyrbsClick());
		tView1.setOnClickListener(new WyrbsClick());
		tView2.setOnClickListener(new WyrbsClick());
		tView3.setOnClickListener(new WyrbsClick());
	}

	// 获取网游推荐数据
	private void requestWangYouTuijian() {
		requestGameList(
				"http://data.gamehub.example/YouXi.ashx?action=getapphubbytype&typestr=shouyoudiyihang",
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						GameList gl = (GameList) result;
						mTuiJianGameList.clear();
						mTuiJianGameList.addAll(gl.getApps());
						mGameAdapter.notifyDataSetChanged();
						mTuiJianPullAndLoadListView
								.onLoadMoreComplete(gl.getAppCount() == mTuiJianGameList.size());
					}

					@Override
					public void onFailure(String errorMsg) {
						
					}

				});
	}

	/**
	 * Requests page wyPage of 10 games in category 16 and appends it. mNewGameAdapter must already
	 * be set, which WyrbsClick does before its first call. The list is complete once its size
	 * equals the total count.
	 */
	private void getWangyouData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("size", "10"));
		params.add(new BasicNameValuePair("categoryid", "16"));
		params.add(new BasicNameValuePair("page", wyPage + ""));
		requestGameList(
				"http://data.gamehub.example/YouXi.ashx?action=getgamecategories",
				params, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						GameList gl = (GameList) result;
						mNewGameList.addAll(gl.getList());
						mNewGameAdapter.notifyDataSetChanged();
						mNewPullAndLoadListView
								.onLoadMoreComplete(gl.getTotalCount() == mNewGameList
										.size());
					}

					@Override
					public void onFailure(String errorMsg) {
						if (wyPage > 1) {
							wyPage--;
							mNewPullAndLoadListView.onLoadMoreComplete(false);
						}
					}

				});

	}

	/**
	 * Same paging scheme as getWangyouData, for the danji newest list, using djPage and
	 * mDanJiNewGameAdapter.
	 */
	private void getDjData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("size", "10"));
		params.add(new BasicNameValuePair("page", djPage + ""));
		requestGameList(
				"http://data.gamehub.example/youxi.ashx?action=getgametop&type=7",
				params, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						GameList gl = (GameList) result;
						mDanJiNewGameList.addAll(gl.getList());
						mDanJiNewGameAdapter.notifyDataSetChanged();
						mDanJiNewPullAndLoadListView
								.onLoadMoreComplete(gl.getTotalCount() == mDanJiNewGameList
										.size());
					}

					@Override
					public void onFailure(String errorMsg) {
						if (djPage > 1) {
							djPage--;
							mDanJiNewPullAndLoadListView.onLoadMoreComplete(false);
						}
					}

				});

	}

	/**
	 * Posts categoryid 16 and parses the reply as a plain List of Game via the TypeToken.
	 * mGameAdapter is notified here; WyrbsClick has just pointed it at the adapter over
	 * m20GameList before calling this method. The list comes in one response, so paging ends at
	 * once.
	 */
	private void getWyTopData() {
		RequestParams params = new RequestParams();
		params.put("categoryid", "16");
		Type type = new TypeToken<List<Game>>() {
		}.getType();
		RequestTask
				.doPost(
						"http://data.gamehub.example/YouXi.ashx?action=getgamecategorytop",
						type, params, new RequestListener() {

							@SuppressWarnings("unchecked")
							public void onSuccess(Object result) {
								List<Game> list = (List<Game>) result;
								m20GameList.addAll(list);
								mGameAdapter.notifyDataSetChanged();
								m20PullAndLoadListView
										.onLoadMoreComplete(true);
							}

							@Override
							public void onFailure(String errorMsg) {

							}

						});
	}

	/**
	 * Same as getWyTopData with categoryid 0; mDanJiGameAdapter has just been pointed at the
	 * top-20 adapter by DjrbsClick.
	 */
	private void getDjTopData() {
		RequestParams params = new RequestParams();
		params.put("categoryid", "0");
		Type type = new TypeToken<List<Game>>() {
		}.getType();
		RequestTask
				.doPost(
						"http://data.gamehub.example/YouXi.ashx?action=getgamecategorytop",
						type, params, new RequestListener() {

							@SuppressWarnings("unchecked")
							public void onSuccess(Object result) {
								List<Game> list = (List<Game>) result;
								mDanJi20GameList.addAll(list);
								mDanJiGameAdapter.notifyDataSetChanged();
								mDanJi20PullAndLoadListView
										.onLoadMoreComplete(true);
							}

							@Override
							public void onFailure(String errorMsg) {

							}

						});
	}

	private void findHotspotView() {

	}

	/**
	 * The adapter is sized with screenWidth and px150, so initValues must run first. Clicking an
	 * item passes its Zhuanti object to ZhuantiActivity as an intent extra.
	 */
	private void findZhuantiView() {// 专题
		mZhuanTiList = new ArrayList<Zhuanti>();

		mZhuanTiAdapter = new ZhuanTiAdapter(this, mZhuanTiList, screenWidth,
				px150);
		mZhuanTiListView = (PullAndLoadListView) teseView
				.findViewById(R.id.zhuanti);
		mZhuanTiListView.setAdapter(mZhuanTiAdapter);
		mZhuanTiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Zhuanti zhuanti = mZhuanTiAdapter.getItem(position);
				 Intent intent = new Intent(mActivity, ZhuantiActivity.class);
				 intent.putExtra("zhuanti", zhuanti);
				 startActivity(intent);
			}
		});

		mZhuanTiListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				ztPage++;
				requestZhuanti();
			}
		});
	}

	/**
	 * 跳转到搜索
	 * 
	 * @param key
	 */
	public void launcherSearch(String key) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("search_key_words", key);
		startActivityForResult(intent, 3);
	}

	/**
	 * Wires the search bar: the search button, download manager (request code 1), code scanner,
	 * Enter-key search, the hot-keyword popup and live keyword filtering.
	 */
	private void findSousuoView() {
		mSearchLinearLayout = (LinearLayout) findViewById(R.id.game_center_search);
		mSearchEditText = (EditText) findViewById(R.id.et_search_center);
		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key = mSearchEditText.getEditableText().toString();
				launcherSearch(key);
			}
		});

		findViewById(R.id.gamecenter_download).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GamecenterActivity.this,
								DownLoadActivity.class);
						startActivityForResult(intent, 1);
					}
				});

		findViewById(R.id.iv_decode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CaptureActivity.class);
				startActivity(intent);
			}
		});

		mSearchEditText.setOnKeyListener(new View.OnKeyListener() {// 输入完后按键盘上的回车键搜索

					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean flag = false;
						// Only the key-up of Enter searches, so one press does not search twice;
						// true is returned only in that case, and other keys pass through.
						if (event.getAction() == KeyEvent.ACTION_UP
								&& keyCode == KeyEvent.KEYCODE_ENTER) {
							String key = mSearchEditText.getEditableText()
									.toString();
							launcherSearch(key);
							flag = true;
						}

						return flag;
					}
				});
		mSearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHotGame(v);
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text lists the keywords that contain it as a substring (case-sensitive
				// indexOf). Empty text falls back to a random slice, like hotsearchHandler, but
				// only when a popup exists.
				String cs = s.toString();
				if (!TextUtils.isEmpty(cs)) {
					List<String> temp = new ArrayList<String>();
					for (String hot : mTempHotGame) {
						if (hot.indexOf(cs) >= 0) {
							temp.add(hot);
						}
					}
					mHotGame.clear();
					mHotGame.addAll(temp);
					mPopupAdapter.notifyDataSetChanged();
					if (mPopupWindow != null) {
						mPopupWindow.showAsDropDown(mSearchLinearLayout);
					}
				} else if (mPopupWindow != null) {
							try{
						int size = mTempHotGame.size() - 1;
						// size > 0 means at least two keywords, so both bounds stay within the
						// list.
						if (size > 0) {
							int index = (int) Math.rint(Math.random() * size);
							int end = (int) Math.rint(Math.random() * size);
							mHotGame.clear();
							if (end < index) {
								mHotGame.addAll(mTempHotGame
										.subList(end, index));
							} else {
								mHotGame.addAll(mTempHotGame
										.subList(index, end));
							}
							System.out.println("dddddddddddsize："+index+","+end);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					mPopupAdapter.notifyDataSetChanged();
					mPopupWindow.showAsDropDown(mSearchLinearLayout);
				}
			}
		});
	}

	/**
	 * Creates a new popup and adapter on each click, as wide as the search bar and 120 dp tall,
	 * placed just below the field. With no keywords yet, it fetches them (code 105), and
	 * hotsearchHandler fills mHotGame and notifies this new adapter; otherwise it shows a random
	 * slice at once.
	 */
	private void showHotGame(View v) {
		mPopupWindow = new PopupWindow(mActivity);
		mPopupAdapter = new PopupAdapter(mPopupWindow, this, mHotGame);
		View contentView = getLayoutInflater().inflate(
				R.layout.popup_game_center, null);
		mHotGameListView = (ListView) contentView.findViewById(R.id.hot_game);
		mHotGameListView.setAdapter(mPopupAdapter);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_hot_game_center));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWidth(mSearchLinearLayout.getMeasuredWidth());
		mPopupWindow.setHeight(Constant.dip2px(mActivity, 120f));
		mPopupWindow.showAsDropDown(v, -7, 5);
		if (mTempHotGame.isEmpty()) {
			GetThread hotsearchThread = new GetThread(mActivity, 105,
					"http://www.gamehub.example/api/GetHotSearchKeyword?",
					hotsearchHandler);
			hotsearchThread.start();
		}else{
			// With a single keyword, size is 0 and both bounds are 0, so the popup list is empty.
			int size = mTempHotGame.size() - 1;
			int index =(int) Math.rint(Math.random() * size);
			int end=(int) Math.rint(Math.random() * size);
			mHotGame.clear();
			if(end<index){
				mHotGame.addAll(mTempHotGame.subList(end, index));
			}else{
				mHotGame.addAll(mTempHotGame.subList(index, end));
			}
			mPopupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Prefetches the keywords during onCreate so the first popup can show them without waiting.
	 */
	private void requestSearchHot() {
		GetThread hotsearchThread = new GetThread(mActivity, 105,
				"http://www.gamehub.example/api/GetHotSearchKeyword?",
				hotsearchHandler);
		hotsearchThread.start();

	}

	/**
	 * With five pages, a 1080 px screen gives a 216 px cursor, and onPageSelected moves it 216 px
	 * per page. The identity matrix places it under page 0.
	 */
	private void InitImageView() {
		offset = (screenWidth / 5);

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		iv_cursor.getLayoutParams().width = offset;
		iv_cursor.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * Page order in views is tuijian, paihang, wangyou, danji, tese. The radio buttons are not in
	 * page order: button0 goes to 0, button3 to 1, button1 to 2, button2 to 3 and button4 to 4,
	 * and onPageSelected maps pages back the same way. All five pages must be inflated before this
	 * runs.
	 */
	private void findMainView() {
		noNetView = inflatView(R.layout.no_net);
		frame = (FrameLayout) findViewById(R.id.frame);
		ll_gamecenter = (LinearLayout) findViewById(R.id.ll_gamecenter);

		iv_cursor = (ImageView) findViewById(R.id.iv_cursor);
		rg_gamecenter = (RadioGroup) findViewById(R.id.rg_gamecenter);
		rg_gamecenter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.button0) {
					mViewPager.setCurrentItem(0);
				} else if (checkedId == R.id.button1) {
					mViewPager.setCurrentItem(2);
				} else if (checkedId == R.id.button2) {
					mViewPager.setCurrentItem(3);
				} else if (checkedId == R.id.button3) {
					mViewPager.setCurrentItem(1);
				} else if (checkedId == R.id.button4) {
					mViewPager.setCurrentItem(4);
				}

			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		views.add(tuijianView);
		views.add(paihangView);
		views.add(wangyouView);
		views.add(danjiView);
		views.add(teseView);
		mPagerAdapter = new GamecenterPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Must run before any page is built; views is filled by findMainView and px150 is used by
	 * findZhuantiView.
	 */
	private void initValues() {
		views = new ArrayList<View>();

		px50 = Constant.dip2px(mActivity, 50f);

		px150 = Constant.dip2px(mActivity, 150f);

	}

	/**
	 * Builds the zhuanti request for page ztPage, 10 items per page.
	 */
	private String getZhuantiUrl() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", ztPage);
		paramsMap.put("size", 10);

		return getUrlWithParam(
				"http://data.gamehub.example/YouXi.ashx?action=getzhuantis",
				paramsMap);
	}

	/**
	 * The type is the same value as phType (1 to 3); pages hold 10 games.
	 */
	private String getPaihangUrl(int type, int page) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		paramsMap.put("size", 10);
		paramsMap.put("type", type);
		
		return getUrlWithParam(
				"http://data.gamehub.example/YouXi.ashx?action=getmobilegametop",
				paramsMap);
	}

	/**
	 * Back closes an open popup first; otherwise pressAgainOut handles the exit.
	 */
	@Override
	public void onBackPressed() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			pressAgainOut();
		}
	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int index, float index1, int index2) {
	}

	/**
	 * For example, with a 216 px offset, moving from page 0 to page 2 translates the cursor from 0
	 * to 432 px. setFillAfter keeps it there until the next move starts from currentIndex.
	 */
	@Override
	public void onPageSelected(int index) {
		Animation animation = new TranslateAnimation(offset * currentIndex,
				offset * index, 0, 0);
		currentIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(100);
		iv_cursor.startAnimation(animation);

		if (index == 0) {
			rg_gamecenter.check(R.id.button0);
		} else if (index == 2) {
			// Pages 2, 3 and 4 load their first tab only while its list is empty; page 1 uses
			// isIn3 instead and fetches the list matching phType, which starts at 1.
			if (mTuiJianGameList.isEmpty()) {
				requestWangYouTuijian();
			}
			rg_gamecenter.check(R.id.button1);
		} else if (index == 3) {
			if (mDanJiTuiJianGameList.isEmpty()) {
				requestDanJiTuijian();
			}
			rg_gamecenter.check(R.id.button2);
		} else if (index == 1) {
			if (!isIn3) {
				isIn3 = true;
				String urlString = getPaihangUrl(phType, mRemenWangyouPage);
				requestHotGameList(urlString, phType);
			}
			rg_gamecenter.check(R.id.button3);
		} else if (index == 4) {
			if (mBiBeiGames.isEmpty()) {
				requestHotspot("http://data.gamehub.example/YouXi.ashx?action=getapphubbytype&TypeStr=shouyoubibei", R.id.radio1);
			}
			rg_gamecenter.check(R.id.button4);
		}
	}

	/**
	 * Tab switcher for the wangyou page. Clicking the tab already selected does nothing; otherwise
	 * the selection moves, one list is shown and the other three are hidden.
	 */
	private class WyrbsClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int currentID = v.getId();
			if (mCheckedView == null || mCheckedView.getId() != currentID) {
				if (mCheckedView != null) {
					mCheckedView.setSelected(false);
				}
				v.setSelected(true);
				mCheckedView = v;

				if (currentID == R.id.radio0) {
					if (!mTuiJianGameList.isEmpty()) {
						mGameAdapter.notifyDataSetChanged();
					}
					showView(mTuiJianPullAndLoadListView);
					goneView(mNewPullAndLoadListView);
					goneView(m20PullAndLoadListView);
					goneView(mCategoryPullAndLoadListView);
				} else if (currentID == R.id.radio1) {
					// The first visit creates an adapter over mNewGameList, attaches it, stores it
					// as mNewGameAdapter for getWangyouData, and also points mGameAdapter at it.
					if (mNewGameList.isEmpty()) {
						mGameAdapter = new GameAdapter(
								GamecenterActivity.this, mNewGameList);
						mNewPullAndLoadListView.setAdapter(mGameAdapter);
						mNewGameAdapter = mGameAdapter;
						getWangyouData();
					} else {
						mGameAdapter.notifyDataSetChanged();
					}
					
					goneView(mTuiJianPullAndLoadListView);
					showView(mNewPullAndLoadListView);
					goneView(m20PullAndLoadListView);
					goneView(mCategoryPullAndLoadListView);
				} else if (currentID == R.id.radio2) {
					// The top-20 tab also points mGameAdapter at its new adapter before
					// getWyTopData, whose success handler notifies mGameAdapter.
					if (m20GameList.isEmpty()) {
						mGameAdapter = new GameAdapter(
								GamecenterActivity.this, m20GameList);
						m20PullAndLoadListView.setAdapter(mGameAdapter);
						getWyTopData();
					} else {
						mGameAdapter.notifyDataSetChanged();
					}
					
					goneView(mTuiJianPullAndLoadListView);
					goneView(mNewPullAndLoadListView);
					showView(m20PullAndLoadListView);
					goneView(mCategoryPullAndLoadListView);
				} else if (currentID == R.id.radio3) {
					// The categories are built once; isWyfl keeps them from being added twice.
					if(!isWyfl){
						getWyFlData();
						isWyfl = true;
					}
					
					goneView(mTuiJianPullAndLoadListView);
					goneView(mNewPullAndLoadListView);
					goneView(m20PullAndLoadListView);
					showView(mCategoryPullAndLoadListView);
				}
			}
		}
	}

	/**
	 * Tab switcher for the danji page, working like WyrbsClick but on mSelectedView and the danji
	 * lists. The category tab checks list emptiness instead of a flag.
	 */
	private class DjrbsClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int checkedId = v.getId();
			if (mSelectedView == null || mSelectedView.getId() != checkedId) {
				if (mSelectedView != null) {
					mSelectedView.setSelected(false);
				}
				v.setSelected(true);
				mSelectedView = v;

				if (checkedId == R.id.dj0) {
					if (!mDanJiTuiJianGameList.isEmpty()) {
						mDanJiGameAdapter.notifyDataSetChanged();
					}
					showView(mDanJiTuiJianPullAndLoadListView);
					goneView(mDanJiNewPullAndLoadListView);
					goneView(mDanJi20PullAndLoadListView);
					goneView(mDanJiCategoryPullAndLoadListView);
				} else if (checkedId == R.id.dj1) {
					if (mDanJiNewGameList.isEmpty()) {
						mDanJiGameAdapter = new GameAdapter(
								GamecenterActivity.this, mDanJiNewGameList);
						mDanJiNewPullAndLoadListView
								.setAdapter(mDanJiGameAdapter);
						// getDjData notifies mDanJiNewGameAdapter, so it is set before the first
						// request.
						mDanJiNewGameAdapter = mDanJiGameAdapter;
						getDjData();
					} else {
						mDanJiGameAdapter.notifyDataSetChanged();
					}
					goneView(mDanJiTuiJianPullAndLoadListView);
					showView(mDanJiNewPullAndLoadListView);
					goneView(mDanJi20PullAndLoadListView);
					goneView(mDanJiCategoryPullAndLoadListView);
				} else if (checkedId == R.id.dj2) {
					if (mDanJi20GameList.isEmpty()) {
						mDanJiGameAdapter = new GameAdapter(
								GamecenterActivity.this, mDanJi20GameList);
						mDanJi20PullAndLoadListView
								.setAdapter(mDanJiGameAdapter);
						getDjTopData();
					} else {
						mDanJiGameAdapter.notifyDataSetChanged();
					}

					goneView(mDanJiTuiJianPullAndLoadListView);
					goneView(mDanJiNewPullAndLoadListView);
					showView(mDanJi20PullAndLoadListView);
					goneView(mDanJiCategoryPullAndLoadListView);
				} else if (checkedId == R.id.dj3) {
					if (mDanJiCategoryList.isEmpty()) {
						getDjFlData();
					} else {
						mDanJiCategoryAdapter.notifyDataSetChanged();
					}
					goneView(mDanJiTuiJianPullAndLoadListView);
					goneView(mDanJiNewPullAndLoadListView);
					goneView(mDanJi20PullAndLoadListView);
					showView(mDanJiCategoryPullAndLoadListView);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The id defaults to 0 when the result carries none.
		int id = 0;
		if (data != null&&data.hasExtra("id")) {
			id = data.getIntExtra("id", 0);
		}
		// Coming back from the download manager (request 1, result 1) rebuilds the recommend list,
		// redraws the main adapters and recounts the download badge.
		if (requestCode == 1 && resultCode == 1) {
			if (null != meirituijianGame && id == meirituijianGame.getID()) {
				boolean isDown = isDownLoaded(
						meirituijianGame.getProductID(), 1);
				ivmrtjdown.setSelected(isDown);
				ivmrtjdown.setEnabled(!isDown);
			}
			mLoadMoreView.removeAllViews();
			boolean hasNextPage = false;
			mAdapter.notifyDataSetChanged();
			if (mLoadMoreView.getAdapter() == null) {
				mLoadMoreView.setAdapter(mAdapter);
			} else {
				mLoadMoreView.buildChildView();
			}
			mLoadMoreView.onLoadComplete(hasNextPage);
			mGameAdapter.notifyDataSetChanged();
			mDanJiGameAdapter.notifyDataSetChanged();
			mTeSeGameAdapter.notifyDataSetChanged();
			mHotGameAdapter.notifyDataSetChanged();
			int count = mDownLoadEnqueue.queryDownLoadCount();

			tv_download_num.setVisibility(count > 0 ? View.VISIBLE
					: View.INVISIBLE);
			tv_download_num.setText(count + "");
		} else if (requestCode == 2 && resultCode == 2) {// 我的游戏内游戏状态更新
			llLayout_ph.refreshViewById(id,mDownLoadEnqueue,false);
		} else if (requestCode == 3) {
			mSearchEditText.setText("");
		}else if(requestCode==6&&resultCode==6){
			wyMyPaihangView.refreshViewById(id, mDownLoadEnqueue,false);
			wytop20PaihangView.refreshViewById(id, mDownLoadEnqueue,false);
		}else if(requestCode==7&&resultCode==7){
			djzuixin.refreshViewById(id, mDownLoadEnqueue,false);
			djtop.refreshViewById(id, mDownLoadEnqueue,false);
		}
	}

}
