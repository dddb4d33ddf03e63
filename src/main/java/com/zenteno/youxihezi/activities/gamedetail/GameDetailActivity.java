/*
 * Shows one game's details and lets the user download, install, open, share, discuss, comment on
 * and favourite it. initData reads a game id or product id from the launching intent and starts a
 * GetThread request tagged 108. mHandler receives the Game, checks the starting tab's radio button
 * and fills the header through initGameInfo. Tab radio buttons call switchTab, which swaps a
 * fragment into the game_detail_tab container and records it in mFragment and mRID. checkButton
 * writes a state tag onto the install button that onClick later reads. A scroll touch listener
 * asks the current fragment for its next page once scrolling reaches the bottom, and finish sets
 * the caller's result from the "which" extra.
 */
package com.zenteno.youxihezi.activities.gamedetail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.SearchActivity;
import com.zenteno.youxihezi.activities.bbs.TopicListActivity;
import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.activities.fragment.BaseFragment;
import com.zenteno.youxihezi.application.CrashApplication;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.AsyncDetailBigImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.BackButton;
import com.zenteno.youxihezi.views.GamePinglunDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏详细信息
 * 
 */
@SuppressLint("NewApi")
public class GameDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Keys for the launching intent and for the argument bundles built in switchTab; PARAM_GAME_ID
	 * is used in both places.
	 */
	public static final String PARAM_GAME = "game";
	public static final String PARAM_ACTION = "ACTION_GAME";
	public static final String PARAM_GAME_ID = "game_id";
	public static final String PARAM_GAME_PRODUCT = "game_product";
	public static final String PARAM_PX60 = "px60";
	public static final String PARAM_PX140 = "px140";
	public static final String PARAM_GAME_LIST = "game_list";
	public static final String PARAM_CATEGROY_ID = "category_id";

	private BaseFragment mFragment;
	private Game mGame;
	private ImageView mGamePicImageView;
	private TextView mNameTextView;
	private ImageView mStarImageView;
	private TextView mVersionSizeTextView;
	private Button mInstallButton;
	private Button mPkgButton;
	private AsyncDetailBigImageLoader mImageLoader;
	/**
	 * px50, px60, px140 and px150 are dp values turned into pixels once in initData; px50 sizes
	 * the icon and the others are passed to the fragments.
	 */
	private int px50;
	private int px60;
	private int px140;
	private int px150;
	/**
	 * Radio button id of the tab opened first; it defaults to the introduction tab when the intent
	 * gives none.
	 */
	private int mTabAction;
	/**
	 * Id of the tab now on screen. It stays 0 until the first switchTab call, so the first real
	 * tab id always differs from it and builds a fragment.
	 */
	private int mRID;
	private Button mDiscussButton;
	private boolean isFav;
	private Button mEnshrineButton;
	/**
	 * A third of screenWidth, passed to GameInfoFragment as "screen_width".
	 */
	private int mScreenWidth;
	private ImageView mTipImageView;
	private GameInfoFragment mGameInfoFragment;
	private ScrollView mScrollView;
	/**
	 * Filled by handler message 129 and stays null until that message arrives.
	 */
	private List<Game> mGameList;
	/**
	 * The "which" extra; setWhatResult uses it to choose the result code sent back on finish.
	 */
	private int mWhich;
	/**
	 * Only one lookup key is used: mGameID when mProductID is empty, otherwise mProductID.
	 */
	private int mGameID;
	private String mProductID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupView looks up views, and setupView must run before
		// initData, which reads mTipImageView's layout params.
		setContentView(R.layout.game_detail_layout);
		setupView();
		initData();
	}

	/**
	 * 设置视图
	 */
	private void setupView() {
		BackButton backButton = (BackButton) findViewById(R.id.bt_back);
		backButton.setOnBackListener(new BackButton.OnBackListener() {

			@Override
			public void onBack(View view) {
			}
		});

		mEnshrineButton = (Button) findViewById(R.id.btn_enshrine);
		mEnshrineButton.setVisibility(View.VISIBLE);
		mEnshrineButton.setOnClickListener(this);
		((TextView) findViewById(R.id.common_title)).setText("游戏详情");
		mDiscussButton = (Button) findViewById(R.id.game_detail_discuss);
		// Comment, share, search, install, data package and favourite clicks all go to onClick,
		// which tells them apart by view id.
		findViewById(R.id.game_detail_comment).setOnClickListener(this);
		findViewById(R.id.game_detail_share).setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
		findViewById(R.id.bt_search).setVisibility(View.VISIBLE);

		mInstallButton = (Button) findViewById(R.id.game_detail_install);
		mInstallButton.setOnClickListener(this);

		mPkgButton = (Button) findViewById(R.id.game_detail_pkg);
		mPkgButton.setOnClickListener(this);

		mTipImageView = (ImageView) findViewById(R.id.package_tip);

		((RadioButton) findViewById(R.id.game_detail_instro))
				.setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_package))
				.setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_strategy))
				.setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_evluation))
				.setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_about))
				.setOnCheckedChangeListener(mRadioButton);

		mGamePicImageView = (ImageView) findViewById(R.id.game_detail_pic);
		mNameTextView = (TextView) findViewById(R.id.game_detail_name);
		mStarImageView = (ImageView) findViewById(R.id.game_detail_star);
		mVersionSizeTextView = (TextView) findViewById(R.id.game_detail_version);

		mScrollView = (ScrollView) findViewById(R.id.game_detail_scroll);

		// The listener returns false, so the ScrollView still scrolls normally; the listener only
		// watches for the finger lifting.
		mScrollView.setOnTouchListener(mOnTouchListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mImageLoader = new AsyncDetailBigImageLoader();
		Intent params = getIntent();
		mGameID = params.getIntExtra(PARAM_GAME_ID, 0);
		mProductID = params.getStringExtra(PARAM_GAME_PRODUCT);
		// Must match one of the five tab radio ids, because the handler looks this id up with
		// findViewById and checks it.
		mTabAction = params.getIntExtra(PARAM_ACTION, R.id.game_detail_instro);
		mWhich = getIntent().getIntExtra("which", 0);

		px50 = Constant.dip2px(mActivity, 50);
		px60 = Constant.dip2px(mActivity, 60);
		px150 = Constant.dip2px(mActivity, 150);
		px140 = Constant.dip2px(mActivity, 140);
		// Integer division; for a 1080-pixel screen this gives 360.
		mScreenWidth = screenWidth / 3;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipImageView
				.getLayoutParams();
		// The tip's left margin uses integer steps; with screenWidth 1080 it becomes 1080 / 5 =
		// 216, then 216 * 2 = 432, then 432 - 25 = 407.
		lp.leftMargin = screenWidth / 5 * 2 - 25;
		mTipImageView.setLayoutParams(lp);

		// The dialog stays up until mHandler handles message 108, whether or not a game came back.
		showProgressDialog("");
		requestGameDetail();
	}

	/**
	 * 请求游戏详情
	 */
	private void requestGameDetail() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String urlString = "http://data.sitename.example/YouXi.ashx?action=getgameforwebmobile";
		// With no product id the request looks the game up by numeric id; with one, it switches to
		// the product-id action and sends only "productid".
		if (TextUtils.isEmpty(mProductID)) {
			paramsMap.put("id", mGameID);
		} else {
			urlString = "http://data.sitename.example/YouXi.ashx?action=getgameforwebmobilebyproductid";
			paramsMap.put("productid", mProductID);
		}
		urlString = getUrlWithParam(urlString, paramsMap);
		// 108 is the message code mHandler's case 108 expects, with the parsed Game carried in
		// msg.obj.
		GetThread t = new GetThread(mActivity, 108,
				urlString, mHandler);
		t.start();
	}

	/**
	 * 初始数据到视图
	 */
	private void initGameInfo() {
		// Runs only after mGame is set, because the fragment bundles in switchTab read it. If the
		// radio callback already built this tab, the call does nothing because mRID already equals
		// mTabAction.
		switchTab(mTabAction);

		int color = getResources().getColor(R.color.red);
		// A non-zero status adds a red suffix. For name "ABC" with status 2 the text is "ABC(内测)",
		// and characters 3 to 7 are coloured.
		if (mGame.getGameStatus() != 0) {
			String text = mGame.getName() + getStatusText(mGame.getGameStatus());
			mNameTextView.setText(Globals.createSpannableText(text,
					mGame.getName().length(), text.length(), color));
		} else {
			mNameTextView.setText(mGame.getName());
		}
		// The star drawable is looked up by name, so a star value of 4 loads the resource "s4".
		mStarImageView.setImageResource(Globals.createDrawableByIdentifier(
				this, "s" + mGame.getStar()));
		mVersionSizeTextView.setText(getString(R.string.game_verion_size,
				mGame.getVersion(), mGame.getFileSize()));
		// The discussion button is shown and clickable only for a positive BBS id; otherwise it is
		// removed from the layout.
		if (mGame.getBBSGameID() > 0) {
			mDiscussButton.setVisibility(View.VISIBLE);
			mDiscussButton.setOnClickListener(this);
		} else {
			mDiscussButton.setVisibility(View.GONE);
		}

		// 存在数据包
		if (!TextUtils.isEmpty(mGame.getDataPacketUrl())) {
			showView(mPkgButton);
		}

		// 礼包未过期时显示提示
		if (!FileUtil.isDated(mGame.getLiBaoDate())) {
			showPackageTip();
		}

		// Favourite state is read only for a logged-in user; with no login the button keeps its
		// default unselected look.
		LoginInfo loginInfo = DataUtils.getLoginUser(mActivity);
		if (loginInfo != null) {
			isFav = new EnshrineManager(mActivity).isFav(mGame.getID(),
					1, loginInfo.getId());
			mEnshrineButton.setSelected(isFav);
		}
		// checkButton runs after mGame is set, because it reads the product id and download URLs
		// from it.
		checkButton();
		loadGameImage();
	}

	/**
	 * Returns a parenthesised label for statuses -1, 2, 3 and 4; any other value, including 0 and
	 * 1, gives an empty string. For example, 3 gives "(公测)".
	 */
	private String getStatusText(int status) {
		String text = "";
		switch (status) {
		case -1:
			text = "预告";
			break;
		case 2:
			text = "内测";
			break;
		case 3:
			text = "公测";
			break;
		case 4:
			text = "运营";
			break;
		}
		if (TextUtils.isEmpty(text)) {
			return "";
		} else {
			return "(" + text + ")";
		}
	}

	public EnqueueManager getDownLoadEnqueue() {
		// Hands mDownLoadEnqueue to code that holds this activity.
		return mDownLoadEnqueue;
	}

	@Override
	public void onClick(final View v) {
		// Read once per click; null means no user is logged in. The comment and favourite cases
		// then start login with request codes 0 and 1.
		LoginInfo loginInfo = DataUtils.getLoginUser(mActivity);
		switch (v.getId()) {
		case R.id.game_detail_discuss:
			Intent dintent = new Intent(mActivity, TopicListActivity.class);
			dintent.putExtra("game", mGame.getName());
			// The id is sent as a string extra, not as an int.
			dintent.putExtra("game_id", "" + mGame.getID());
			startActivity(dintent);
			break;

		case R.id.game_detail_comment:
			if (loginInfo != null) {
				if (mGameInfoFragment != null) {
					// The dialog shares the intro fragment's comment adapter and list, and the
					// comments are refreshed when it closes. Nothing happens unless the intro tab
					// has been built.
					new GamePinglunDialog(mActivity,
							loginInfo.getUserName(), R.style.mydialog, mGameID,
							mGameInfoFragment.getCommentAdapter(),
							mGameInfoFragment.getCommentList())
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									mGameInfoFragment.refreshComment(true);
								}
							});
				}
			} else {
				startActivityForLogin(0);
			}
			break;
		case R.id.game_detail_install:
			// The action comes from the button tag. checkButton sets "1" (install the downloaded
			// file), "2" (download or update) and "3" (open the installed app); "4" also starts a
			// download.
			String pkgName = mGame.getProductID();
			String action = (String) v.getTag();
			DownLoadItem item = mDownLoadEnqueue.getDownLoadItem(pkgName, 1);
			if ("1".equals(action)) {
				FileUtil.installApk(item.getPath(), mActivity);
			} else if ("2".equals(action)) {// 下载安装包
				// An existing type-1 record is replaced only when its download has finished
				// (status 3). The record is deleted and its id removed from both CrashApplication
				// maps before a new download starts; an unfinished download only shows a toast.
				if (mDownLoadEnqueue.isDownLoaded(mGame.getProductID(), 1)) {
					DownLoadItem items = mDownLoadEnqueue.getDownLoadItem(
							mGame.getProductID(), 1);
					if (items != null) {
						if (mDownLoadEnqueue.checkDownLoadStatus(
								mGame.getID(), 3)) {// 下载完成
							int rs = mDownLoadEnqueue.deleteDownLoad(items
									.getID());
							if (rs > 0) {
								CrashApplication.getDownLoadPkgName().remove(
										Integer.valueOf(items.getID()));
								CrashApplication.getDownLoadMap().remove(
										Integer.valueOf(items.getID()));
								downLoadApk(mGame);
								// Selecting and disabling the button stops a second tap from
								// queuing the same download again.
								v.setSelected(true);
								v.setEnabled(false);
							}
						} else {
							mActivity.showToast(mGame.getName() + " 正在下载中...");
						}
					}
				} else {
					downLoadApk(mGame);
					mInstallButton.setSelected(true);
					enableView(mInstallButton);
				}

			} else if ("3".equals(action)) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(
						pkgName);
				// getLaunchIntentForPackage gives null for a package with no launcher entry, and
				// the tap then does nothing.
				if (intent != null) {
					startActivity(intent);
				}
			} else if ("4".equals(action)) {
				downLoadApk(mGame);
				mInstallButton.setSelected(true);
				enableView(mInstallButton);
			}

			break;
		case R.id.game_detail_pkg:
			downLoadDataPackage(mGame);
			// The data package button is marked selected right away, the same way checkButton
			// marks a package that has already been downloaded.
			v.setSelected(true);
			enableView(v);
			break;

		case R.id.game_detail_share:
			String url = "http://www.sitename.example/game/" + mGame.getID()
					+ ".html";
			String des = mGame.getDescription();
			// Long descriptions are cut to their first 50 characters; a 120-character text keeps
			// characters 0 to 49.
			if (!TextUtils.isEmpty(des) && des.length() > 50) {
				des = des.substring(0, 50);
			}
			share(url, des);
			break;

		case R.id.bt_search:
			Intent sintent = new Intent(this, SearchActivity.class);
			startActivity(sintent);
			break;
		case R.id.btn_enshrine:
			if (loginInfo != null) {
				// The favourite state is read again at click time instead of trusting the cached
				// isFav. The button flips at once, and the request callback then sets its final
				// state.
				isFav = new EnshrineManager(mActivity).isFav(mGame.getID(),
						1, loginInfo.getId());
				v.setSelected(!isFav);
				if (isFav) {
					ActivityUtils
							.cancelEnshrine(mActivity, mGame.getID(),
									1, loginInfo.getId(),
									loginInfo.getUserid(),
									new RequestListener() {

										@Override
										public void onSuccess(Object obj) {
											// After cancelling, the button is cleared only if the
											// result is Boolean.TRUE; any other result or a
											// failure leaves it selected.
											v.setSelected(!Boolean.TRUE.equals(obj));
										}

										@Override
										public void onFailure(String errorInfo) {
											v.setSelected(true);
										}
									});
				} else {
					ActivityUtils.enshrine(mActivity, mGame.getID(),
							1, loginInfo.getId(),
							loginInfo.getUserid(), new RequestListener() {

								@Override
								public void onSuccess(Object obj) {
									v.setSelected(true);
								}

								@Override
								public void onFailure(String errorInfo) {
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 避免调用 super.onSaveInstanceState(outState);
	}

	/**
	 * 切换视图
	 * 
	 * @param rid
	 */
	private void switchTab(int rid) {
		// Choosing the tab already shown does nothing. The old fragment is detached, not removed,
		// and a new one is always created, so a tab's content is built again each time it is
		// selected.
		try {
			if (rid != mRID) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();

				if (mFragment != null) {
					transaction.detach(mFragment);
				}

				BaseFragment fragment = null;
				switch (rid) {
				case R.id.game_detail_instro:
					mGameInfoFragment = new GameInfoFragment();
					fragment = mGameInfoFragment;
					Bundle args0 = new Bundle();
					// The whole Game is passed as a Serializable so the intro tab can render
					// without another request.
					args0.putSerializable(PARAM_GAME, mGame);
					args0.putInt("screen_width",
							mScreenWidth);
					args0.putInt("image_height", px150);
					fragment.setArguments(args0);
					break;
				case R.id.game_detail_package:
					fragment = new PackageFragment();
					Bundle args1 = new Bundle();
					args1.putInt(PARAM_GAME_ID, mGame.getID());
					fragment.setArguments(args1);
					break;
				case R.id.game_detail_strategy:
					fragment = new MsgFragment();
					Bundle args2 = new Bundle();
					args2.putInt(PARAM_GAME_ID, mGame.getID());
					// Strategy and evaluation both use MsgFragment and differ only in the category
					// id passed: 3 for strategy and 1 for evaluation.
					args2.putInt(PARAM_CATEGROY_ID,
							3);
					args2.putInt(PARAM_PX60, px60);
					args2.putInt(PARAM_PX140, px140);
					fragment.setArguments(args2);
					break;
				case R.id.game_detail_evluation:
					fragment = new MsgFragment();
					Bundle args3 = new Bundle();
					args3.putInt(PARAM_GAME_ID, mGame.getID());
					args3.putInt(PARAM_CATEGROY_ID,
							1);
					args3.putInt(PARAM_PX60, px60);
					args3.putInt(PARAM_PX140, px140);
					fragment.setArguments(args3);
					break;
				case R.id.game_detail_about:
					fragment = new AboutGameFragment();
					Bundle args4 = new Bundle();
					args4.putInt(PARAM_PX60, px60);
					fragment.setArguments(args4);
					break;
				default:
					break;
				}

				transaction.add(R.id.game_detail_tab, fragment);
				// commitAllowingStateLoss lets the switch happen even when the request callback
				// arrives after state saving. Any exception in this method is printed and the
				// current tab stays unchanged.
				transaction.commitAllowingStateLoss();
				mRID = rid;
				mFragment = fragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用于猜你喜欢列表
	 * 
	 * @return game list
	 */
	public List<Game> getAboutGameList() {
		// Returns null until message 129 arrives; after that it returns a copy taken when the
		// message was handled.
		return mGameList;
	}

	/**
	 * 显示礼包提示
	 */
	private void showPackageTip() {
		showView(mTipImageView);
	}

	/**
	 * 加载游戏图标
	 */
	private void loadGameImage() {
		// The icon is loaded as a 50dp square.
		loadImage(mGame.getIconUrl(), mGamePicImageView, px50, px50, null);
	}

	// 108: 游戏详情数据; 129: 相关游戏列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 108:
				goneProgressDialog();
				// The dialog is hidden even when no game came back. In that case the screen keeps
				// its empty header and no tab is built.
				mGame = (Game) msg.obj;
				if (mGame != null) {
					// Checking the radio fires mRadioButton, which builds the starting tab; if it
					// was already checked, initGameInfo builds the tab instead.
					RadioButton rb = (RadioButton) findViewById(mTabAction);
					rb.setChecked(true);
					initGameInfo();
				}
				break;
			case 129:
				List<Game> temp = (List<Game>) (msg.obj);
				if (temp != null) {
					mGameList = new ArrayList<Game>(temp);
				}
				break;
			}
		}
	};

	/**
	 * 设置返回结果
	 */
	private void setWhatResult() {
		// The result code always equals mWhich. Codes 1–4, 6 and 7 return the game id in "id", 5
		// returns no data, and 14 returns the id only if the game is no longer a favourite. Any
		// other value sets nothing.
		if (mGame != null) {
			switch (mWhich) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("id", mGame.getID());
				setResult(mWhich, intent);
				break;
			case 2:
				Intent intent2 = new Intent();
				intent2.putExtra("id", mGame.getID());
				setResult(mWhich, intent2);
				break;
			case 3:
				setResult(mWhich);
				Intent intent3 = new Intent();
				intent3.putExtra("id", mGame.getID());
				setResult(mWhich, intent3);
				break;
			case 4:
				setResult(mWhich);
				Intent intent4 = new Intent();
				intent4.putExtra("id", mGame.getID());
				setResult(mWhich, intent4);
				break;
			case 5:
				setResult(mWhich);
				break;
			case 6:
				setResult(mWhich);
				Intent intent5 = new Intent();
				intent5.putExtra("id", mGame.getID());
				setResult(mWhich, intent5);
				break;
			case 7:
				setResult(mWhich);
				Intent intent6 = new Intent();
				intent6.putExtra("id", mGame.getID());
				setResult(mWhich, intent6);
				break;
			case 14:
				LoginInfo loginInfo = DataUtils.getLoginUser(mActivity);
				if (loginInfo != null) {
					boolean isFav = new EnshrineManager(mActivity).isFav(
							mGame.getID(), 1,
							loginInfo.getId());
					Intent eintent = new Intent();
					eintent.putExtra("id", mGame.getID());
					if (!isFav) {
						setResult(14, eintent);
					}
				}
				break;
			}
		}
	}

	/**
	 * 校验按钮显示
	 */
	private void checkButton() {
		// Picks the install button tag and text. An installed app shows "2"/更新 when an update
		// exists, otherwise "3"/打开. A finished download shows "1"/安装, and a download in progress
		// is selected. With no download yet, Globals decides from status and source URL.
		if (mGame != null) {
			String pkgName = mGame.getProductID();
			if (FileUtil.isInstalled(mActivity, pkgName)) {
				// 安装包已安装情况
				if (FileUtil.isUpdate(mGame, mActivity)) {
					mGame.setUpdate(true);
					mInstallButton.setTag("2");
					mInstallButton.setText("更新");
				} else {
					mInstallButton.setTag("3");
					mInstallButton.setText("打开");
				}
			} else {
				// 安装包未安装情况
				if (isDownLoaded(pkgName, 1)) {
					// 安装包已下载

					if (mDownLoadEnqueue.checkDownLoadStatus(mGame.getID(),
							3)) {// 安装包下载完成
						mInstallButton.setTag("1");
						mInstallButton.setText("安装");
					} else {
						mInstallButton.setSelected(true);
						enableView(mInstallButton);
					}

				} else {

					Globals.setDownloadButtonStatus(mActivity, mGame.getGameStatus(),
							mDownLoadEnqueue, mGame.getProductID(),
							mGame.getSourceDownLoadUrl(), mInstallButton);
				}
			}

			// 无数据包或数据包已下载
			if (TextUtils.isEmpty(mGame.getDataPacketUrl())
					|| isDownLoaded(mGame.getProductID(), 2)) {
				mPkgButton.setSelected(true);
				enableView(mPkgButton);
			}
		}
	}

	@Override
	public void finish() {
		// The result must be set before finishing, or the caller never gets it.
		setWhatResult();
		super.finish();
	}

	/**
	 * When the finger lifts, this polls the scroll position every 5 ms and stores it in mLastY.
	 * Once mLastY equals the largest scroll offset, the current tab is asked for its next page.
	 * For example, a 3000-pixel child in a 1200-pixel ScrollView triggers it at 1800.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		private int mLastY = 0;
		// Message code used only between onTouch and this handler.
		private final int touchEventId = -9983761;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ScrollView scroller = (ScrollView) msg.obj;
				if (msg.what == touchEventId) {
					View childView = mScrollView.getChildAt(0);
					if (mLastY == childView.getHeight()
							- mScrollView.getHeight()) {
						// mRID is checked before each cast so that mFragment is only cast to the
						// type that tab built. The about tab has no paging and is never asked.
						if (mRID == R.id.game_detail_instro
								&& ((GameInfoFragment) mFragment)
										.hasNextPage()) {
							((GameInfoFragment) mFragment).autoLoadData();
						}

						if (mRID == R.id.game_detail_package
								&& ((PackageFragment) mFragment).hasNextPage()) {
							((PackageFragment) mFragment).autoLoadData();
						}

						if ((mRID == R.id.game_detail_strategy || mRID == R.id.game_detail_evluation)
								&& ((MsgFragment) mFragment).hasNextPage()) {
							((MsgFragment) mFragment).autoLoadData();
						}
					} else {
						handler.sendMessageDelayed(
								handler.obtainMessage(touchEventId, scroller),
								5);
						int scrollY = mScrollView.getScrollY();
						mLastY = scrollY;
					}
				}
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.sendMessageDelayed(
						handler.obtainMessage(touchEventId, v), 5);
			}
			return false;
		}
	};

	private CompoundButton.OnCheckedChangeListener mRadioButton = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// Only the newly checked button acts. The callback from the button being unchecked
			// comes with checked false and is ignored, so each change calls switchTab once.
			if (checked) {
				int rid = button.getId();
				switchTab(rid);
			}
		}
	};

}
