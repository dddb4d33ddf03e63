/*
 * Shows the details of one game: its header, description, screenshots, comments, related games,
 * and the install and data-package buttons. The game arrives either as a serialized "game" extra
 * or, with only a "gameid" extra, is filled in when the description response comes back. Requests
 * run on GetThread instances that report to pinglunHandler and descripHandler by message code, and
 * those handlers update the shared lists, adapters and views on the main thread. Radio buttons
 * swap tab content into a frame through switchTab. A rightward swipe or a back press closes the
 * screen, first setting a result chosen by the "which" extra when isChange is set.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.news.WzdetailsActivity;
import com.zenteno.youxihezi.activities.pkg.PackageAdapter;
import com.zenteno.youxihezi.adapter.GameCommentsAdapter;
import com.zenteno.youxihezi.adapter.TopAdapter;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.impl.DatapkgDownloadImpl;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.GameComment;
import com.zenteno.youxihezi.model.PackageInfo;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.shares.SharePage;
import com.zenteno.youxihezi.util.AsyncDetailBigImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.views.MyGridView;
import com.zenteno.youxihezi.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for most buttons and rows, and as the touch listener for the
 * description row and the scroll view.
 */
public class GamedetailssActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Values stored in mTabAction by switchTab, so the shared load button knows which tab it
	 * belongs to.
	 */
	private static final int ACTION_LOAD_PACKAGE = 1;
	private static final int ACTION_LOAD_ARTICLE = 2;
	private static final int ACTION_LOAD_EVLAUTATION = 3;
	/**
	 * Comments requested per page, so page n asks for items 10*(n-1)+1 to 10*n.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Milliseconds before the posted image-loading and button-state runnables run.
	 */
	private long delay = 5;

	private LinearLayout mAboutGameLinearLayout, mInstroLinearLayout, mPackageLinearLayout, mStrategyLinearLayout;

	private Button bt_back, bt_downpkg, bt_commit, bt_install, bt_share, bt_scanmore, bt_loadmore, mLoadButton;
	private LinearLayout ll_commit, ll_share, ll_scanmore, mLoadingLinearLayout, mLoadMoreLinearLayout, ll_loadmore;
	private TextView tView, tv_filesize, tv_version,tv_name, tv_tips;
	TextView tv_gamesay;
	private ImageView iv_star, iv_pic, image1, image2, image3, image4, image5;
	private MyGridView xgyx;
	private MyListView lv_comments, mPackageListView, mStrategyListView;
	// 相关游戏
	private List<Game> games;
	// 游戏攻略文章
	private List<Wenzhang> wenzhangs;
	private List<PackageInfo> mPackageList;
	private List<Wenzhang> mArticleList;
	/**
	 * Image URLs handed to aLoader, kept so that onDestroy can free each one's cached memory.
	 */
	private List<String> recyleStrings;

	/**
	 * Created in onCreate after the requests start. This works because the handlers only run once
	 * the main thread's loop takes their messages, which happens after onCreate returns.
	 */
	public List<GameComment> COMMENTS;
	private GameCommentsAdapter commentsAdapter;
	private TopAdapter topAdapter;
	private PackageAdapter mPackageAdapter;
	private StrategyAdapter mStrategyAdapter;
	// 游戏简介
	private String description, subDescription;
	/**
	 * isGameId is true when only an id was passed, so header values and button states wait for the
	 * description response.
	 */
	private boolean isGameId, isChange = false;
	/**
	 * mPage is the comment page, starting at 1; showCount is the character limit before the
	 * description is cut; mTabAction and mCurrentPage drive the tab load button.
	 */
	private int gId, which, mPage = 1, showCount = 200, mTabAction, mCurrentPage = 1;
	private AsyncDetailBigImageLoader aLoader;
	private Game mGame;
	/**
	 * mScreenWidth holds a third of the screen width, used for each preview image; the px fields
	 * are dip sizes converted for this screen.
	 */
	private int mScreenWidth, px50, px60, px150, px140;

	/**
	 * Cleared when the description fits within showCount, which turns the expand row into a no-op.
	 */
	private boolean isLong = true;
	private ScrollView scrollView;// 详细介绍
	private FrameLayout mTabContanierFrameLayout;
	/**
	 * Receives the comment pages requested by getCommentList with code 107.
	 */
	private Handler pinglunHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 3 to 7 are treated as request failures and only change the empty-view text.
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				tView.setText("获取游戏评论失败");
				break;
			default:
				// Each page is appended to COMMENTS, so repeated load-more clicks build up one
				// list behind the same adapter.
				List<GameComment> comments = (List<GameComment>) msg.obj;
				COMMENTS.addAll(comments);
				commentsAdapter.notifyDataSetChanged();
				if (COMMENTS.size() > 0) {

					// msg.arg1 is the count the loaded total is checked against. With arg1 of 25,
					// page 1 leaves 10 < 25 and shows load more; page 3 reaches 25 and hides it.
					if (COMMENTS.size() >= msg.arg1) {
						goneView(bt_loadmore);
						goneView(ll_loadmore);
					} else {
						goneView(ll_loadmore);
						showView(bt_loadmore);

					}
				} else {
					// With no comments at all, both load controls are hidden and the empty view
					// reads that there are none.
					goneView(bt_loadmore);
					goneView(ll_loadmore);
					tView.setText("暂无评论");
				}
				break;
			}
		};
	};
	
	
	/**
	 * Receives the game description (code 108), and also handles article (128) and related-game
	 * (129) lists.
	 */
	private Handler descripHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			
			switch (msg.what) {
			case 108:
				ableView(ll_scanmore);
				ableView(bt_scanmore);
				// The response's Game replaces mGame, so later clicks, sharing and button checks
				// use the server's data.
				Game game = (Game) msg.obj;
				mGame=game;
				description =Constant.Html2Text(game.getDescription());
				 // In the id-only case the header was skipped in onCreate because mGame was null,
				 // so it is filled in and the buttons are checked now.
				 if(isGameId){
					setValue();
					checkButton();
				}
				// A 350-character description shows its first 200 characters plus "..." with the
				// expand button visible; a 150-character one is shown whole and isLong becomes
				// false.
				if (description.length() > showCount) {
					subDescription = description.subSequence(0, showCount) + "...";
					tv_gamesay.setText(subDescription);
					showView(bt_scanmore);
				} else {
					isLong=false;
					tv_gamesay.setText(description);
					goneView(bt_scanmore);
				}
				ableView(bt_share);
				showView(bt_share);
				
				// The data-package button and its hint only appear when the game has a non-empty
				// package URL.
				if(mGame.getDataPacketUrl()!=null&&!"".equals(mGame.getDataPacketUrl())){
					showView(bt_downpkg);
					showView(tv_tips);
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				tv_gamesay.setText("获取数据失败");
				break;
			case 128:// 文章新闻
				List<Wenzhang> aList = (List<Wenzhang>) msg.obj;
				// A non-empty article list is appended; an empty one replaces wenzhangs with null.
				if (aList.size() > 0) {
					wenzhangs.addAll(aList);
				} else {
					wenzhangs = null;
				}
				break;
			case 129:// 相关游戏
				List<Game> aGames = (List<Game>) msg.obj;
				// A non-empty list refreshes the grid through topAdapter and reveals the
				// related-games layout; an empty one replaces games with null.
				if (aGames.size() > 0) {
					games.addAll(aGames);
					topAdapter.notifyDataSetChanged();
					showView(mAboutGameLinearLayout);
				} else {
					games = null;
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamedetails);
		// initValues must run first, because findViews builds adapters on the lists it creates and
		// sizes images from mScreenWidth.
		initValues();
		findViews();
		setValue();
		// Both requests start before COMMENTS exists; see the note on COMMENTS for why this
		// ordering holds.
		getCommentList();
		getDescription();
		COMMENTS = new ArrayList<GameComment>();
		commentsAdapter = new GameCommentsAdapter(mActivity, COMMENTS);
		lv_comments.setCacheColorHint(0);
		lv_comments.setAdapter(commentsAdapter);

	}

	/**
	 * Takes the game from the "game" extra if present; otherwise reads "gameid", defaulting to 0,
	 * and marks the id-only case.
	 */
	private void initValues() {
		aLoader = new AsyncDetailBigImageLoader();
		mGame = (Game) getIntent().getSerializableExtra("game");
		if (mGame != null)
		{
			gId = mGame.getID();
		}
		else {
			gId = getIntent().getIntExtra("gameid", 0);
			isGameId = true;
		}
		// "which" identifies the calling screen for setWhatResult; the default 0 matches no case
		// there, so no result is set.
		which = getIntent().getIntExtra("which", 0);
		recyleStrings = new ArrayList<String>();
		recyleStrings.clear();
		// For example, a screenWidth of 1080 gives 360 pixels per preview image.
		mScreenWidth = screenWidth / 3;
		px50 = Constant.dip2px(mActivity, 50);
		px60 = Constant.dip2px(mActivity, 60);
		px150 = Constant.dip2px(mActivity, 150);
		px140 = Constant.dip2px(mActivity, 140);
		wenzhangs = new ArrayList<Wenzhang>();
		games = new ArrayList<Game>();
		mPackageList = new ArrayList<PackageInfo>();
		mArticleList = new ArrayList<Wenzhang>();

	}

	/**
	 * Requests comment page mPage for gId. The URL is built by getUrlWithParam from the base
	 * address and paramsMap, and the result goes to pinglunHandler as code 107.
	 */
	private void getCommentList() {
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		paramsMap.put("page", mPage);
		paramsMap.put("size", PAGE_SIZE);
		paramsMap.put("gameid", gId);
		String urlString = getUrlWithParam("http://data.gamebox.example/YouXi.ashx?action=getcomments", paramsMap);
		new GetThread(mActivity, 107, urlString, pinglunHandler).start();
	}

	/**
	 * Requests the game's details by id, with the result going to descripHandler as code 108.
	 */
	private void getDescription() {
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		paramsMap.put("id", gId);
		String urlString = getUrlWithParam("http://data.gamebox.example/YouXi.ashx?action=getgameforwebmobile", paramsMap);
		new GetThread(mActivity, 108, urlString, descripHandler).start();
	}


	/**
	 * The setup methods must run first: they assign lv_comments, the preview images, bt_scanmore
	 * and the load-more views that the lines below use.
	 */
	private void findViews() {
		setupInstroView();
		setupAboutView();
		setupPackageView();
		setupStrategyView();
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_downpkg = (Button) findViewById(R.id.bt_downpkg);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		bt_share = (Button) findViewById(R.id.bt_share);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		bt_install = (Button) findViewById(R.id.bt_install);
		iv_pic = (ImageView) findViewById(R.id.iv_detail_pic);
		tv_name = (TextView) findViewById(R.id.tv_detail_name);
		tv_filesize = (TextView) findViewById(R.id.tv_detail_filesize);
		tv_version = (TextView) findViewById(R.id.tv_detail_version);
		setImages();
		iv_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(mActivity, R.drawable.lodin_default, px50, px50));
		scrollView=(ScrollView) findViewById(R.id.scrolllview);
		lv_comments.setCacheColorHint(0);
		// Records the down position for the swipe check and returns false, so the list still
		// handles the touch itself.
		lv_comments.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return false;
			}
		});
		setEmptyview();
		// These two lines are overridden by goneView(bt_loadmore) below, so no load control shows
		// until the first comment page arrives.
		ll_loadmore.setVisibility(View.GONE);
		bt_loadmore.setVisibility(View.VISIBLE);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
		bt_commit.setOnClickListener(this);
		ll_commit.setOnClickListener(this);
		bt_downpkg.setOnClickListener(this);
		bt_loadmore.setOnClickListener(this);
		bt_scanmore.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_install.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_scanmore.setOnClickListener(this);
		ll_scanmore.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);
		enableView(bt_scanmore);
		enableView(ll_scanmore);
		enableView(bt_install);
		goneView(bt_loadmore);
		// In the id-only case the share button gets enableView until descripHandler calls ableView
		// on it.
		if(isGameId){
			enableView(bt_share);
		}
		
		topAdapter = new TopAdapter(games, mActivity, px60, px60);
		xgyx.setAdapter(topAdapter);
		// Opening a related game starts a new instance with the "game" extra, so that instance
		// takes the mGame path in initValues.
		xgyx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Game aGame = games.get(position);
				Intent intent = new Intent(mActivity, GamedetailssActivity.class);
				intent.putExtra("game", aGame);
				startActivity(intent);
			}
		});

		findViewById(R.id.game_detail_collection).setOnClickListener(this);
		findViewById(R.id.game_detail_come_discuss).setOnClickListener(this);
		((RadioButton) findViewById(R.id.game_detail_instro)).setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_instro)).setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_package)).setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_strategy)).setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_evluation)).setOnCheckedChangeListener(mRadioButton);
		((RadioButton) findViewById(R.id.game_detail_about)).setOnCheckedChangeListener(mRadioButton);
		mTabContanierFrameLayout = (FrameLayout) findViewById(R.id.game_detail_tab);
		// mRID starts at 0, so this first call always runs and puts the intro layout into the tab
		// frame.
		switchTab(R.id.game_detail_instro);
	}
	
	/**
	 * Id of the radio button last passed to switchTab.
	 */
	private int mRID;

	/**
	 * Does nothing when rid equals mRID, so re-selecting the current tab keeps its list and page.
	 */
	private synchronized void switchTab(int rid) {
		if(rid != mRID)
		{
			// mLoadButton and mLoadingLinearLayout are whichever views setupLoadMoreView assigned
			// last.
			goneView(mLoadButton);
			showView(mLoadingLinearLayout);
			switch(rid)
			{
				case R.id.game_detail_instro:
					mTabContanierFrameLayout.removeAllViews();
					mTabContanierFrameLayout.addView(mInstroLinearLayout);
					break;
				// The list tabs reset paging to 1, empty their list and set mTabAction; only the
				// intro and about cases replace the frame's content.
				case R.id.game_detail_package:
					mCurrentPage = 1;
					mPackageList.clear();
					// The package adapter field may be null here, so it is checked before
					// notifying.
					if (mPackageAdapter != null) {
						mPackageAdapter.notifyDataSetChanged();
					}
					mTabAction = ACTION_LOAD_PACKAGE;    
					break;
				case R.id.game_detail_strategy:
					mCurrentPage = 1;
					mArticleList.clear();
					mStrategyAdapter.notifyDataSetChanged();
					mTabAction = ACTION_LOAD_ARTICLE;
					break;
				case R.id.game_detail_evluation:
					mCurrentPage = 1;
					mArticleList.clear();
					mStrategyAdapter.notifyDataSetChanged();
					mTabAction = ACTION_LOAD_EVLAUTATION;
					break;
				case R.id.game_detail_about:
					mTabContanierFrameLayout.removeAllViews();
					mTabContanierFrameLayout.addView(mAboutGameLinearLayout);
					break;
			}
			mRID = rid;
		}
	}
	
	/**
	 * Inflates the intro tab and takes its views. Many fields used by findViews, including
	 * lv_comments and image1 to image5, come only from this layout.
	 */
	private void setupInstroView(){
		mInstroLinearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.game_detail_intro, null);
		tv_tips = (TextView) mInstroLinearLayout.findViewById(R.id.tv_tips);
		bt_scanmore = (Button) mInstroLinearLayout.findViewById(R.id.bt_scanmore);
		tv_gamesay = (TextView) mInstroLinearLayout.findViewById(R.id.tv_gamesay);
		lv_comments = (MyListView) mInstroLinearLayout.findViewById(R.id.lv_comments);
		image1 = (ImageView) mInstroLinearLayout.findViewById(R.id.image1);
		image2 = (ImageView) mInstroLinearLayout.findViewById(R.id.image2);
		image3 = (ImageView) mInstroLinearLayout.findViewById(R.id.image3);
		image4 = (ImageView) mInstroLinearLayout.findViewById(R.id.image4);
		image5 = (ImageView) mInstroLinearLayout.findViewById(R.id.image5);
		bt_loadmore = (Button) mInstroLinearLayout.findViewById(R.id.bt_loadmore);
		ll_loadmore = (LinearLayout) mInstroLinearLayout.findViewById(R.id.ll_loadmore);
		ll_scanmore = (LinearLayout) mInstroLinearLayout.findViewById(R.id.ll_scanmore);
	}

	/**
	 * The related-games grid is built in code with four columns and appended to the inflated about
	 * layout.
	 */
	private void setupAboutView(){
		mAboutGameLinearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.game_detail_about, null);
		xgyx = new MyGridView(mActivity);
		xgyx.setNumColumns(4);
		mAboutGameLinearLayout.addView(xgyx);
	}
	
	private void setupPackageView(){
		mPackageLinearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.game_detail_listview, null);
		mPackageListView = (MyListView) mPackageLinearLayout.findViewById(R.id.game_detail_listview);
		setupLoadMoreView(mPackageLinearLayout, ACTION_LOAD_PACKAGE);
		// mPackageAdapter is still unassigned at this point, so the list is given whatever the
		// field holds.
		mPackageListView.setAdapter(mPackageAdapter);
	}
	
	private void setupStrategyView(){
		mStrategyLinearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.game_detail_listview, null);
		mStrategyListView = (MyListView) mStrategyLinearLayout.findViewById(R.id.game_detail_listview);
		mStrategyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, 
                    long id) { 
            	// A null item is ignored, so only a real article opens WzdetailsActivity with the
            	// "wenzhang" extra.
            	Wenzhang wz = mStrategyAdapter.getItem(position);
            	if(wz != null){
            		Intent intent = new Intent(mActivity, WzdetailsActivity.class);
            		intent.putExtra("wenzhang", wz);
            		startActivity(intent);
            	}
            } 
        });  
		setupLoadMoreView(mStrategyLinearLayout, ACTION_LOAD_ARTICLE);
		mStrategyAdapter = new StrategyAdapter(mActivity, mArticleList, getLayoutInflater(), px140, px60);
		mStrategyListView.setAdapter(mStrategyAdapter);
	}
	
	/**
	 * Each call overwrites the same three fields, so after findViews they refer to the strategy
	 * layout's views. The action argument is not stored.
	 */
	private void setupLoadMoreView(View view,int action){
		mLoadMoreLinearLayout = (LinearLayout)view.findViewById(R.id.common_load_more);
		mLoadingLinearLayout = (LinearLayout)view.findViewById(R.id.common_ll_loadmore);
		mLoadButton = (Button)view.findViewById(R.id.common_load_btn);
		mLoadButton.setOnClickListener(this);
	}
	
	private CompoundButton.OnCheckedChangeListener mRadioButton = new CompoundButton.OnCheckedChangeListener() { 
	    @Override 
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	        // Events for buttons becoming unchecked are ignored, so each selection switches tabs
	        // once.
	        if (isChecked) { 
	            int rid = buttonView.getId(); 
	            switchTab(rid);
	        } 
	    } 
	};
	
	/* 给listview添加emptyview */
	private void setEmptyview() {
		// The text view is added to the list's parent and set as its empty view. It shows while
		// COMMENTS is empty, and pinglunHandler rewrites its text on failure or when there are no
		// comments.
		tView = new TextView(this);
		tView.setText("加载评论中...");
		tView.setTextColor(getResources().getColor(R.color.gray));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margin is in raw pixels, not converted from dip like the px fields.
		params.leftMargin = 20;
		tView.setLayoutParams(params);
		((ViewGroup) lv_comments.getParent()).addView(tView);
		lv_comments.setEmptyView(tView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks button states on every return to the screen, so installs or downloads done
		// elsewhere are reflected.
		checkButton();
	}

	/**
	 * Skipped while mGame is null; in the id-only case descripHandler calls it again once the game
	 * arrives.
	 */
	private void checkButton() {
		if (mGame != null) {
			new Handler().postDelayed(new Runnable() {

				public void run() {
					// Installed with an update pending: the update drawable, or install2 if an
					// update download record exists, and the text "更新". Installed and current: the
					// open drawable. Not installed: install2 when a download record exists,
					// install otherwise.
					if (FileUtil.isInstalled(mActivity, mGame.getProductID())) {
						if (FileUtil.isUpdate(mGame, mActivity)) {
							if (DBUtils.getInstance(mActivity).isUpdateExist(mGame.getProductID(), mGame.getVersion())) {
								bt_install.setBackgroundResource(R.drawable.detail_install2);
								enableView(bt_install);
							} else {
								bt_install.setBackgroundResource(R.drawable.detail_update);
							}
							bt_install.setText("更新");
						} else {
							bt_install.setBackgroundResource(R.drawable.detail_open);
							bt_install.setText("打开");
						}
					} else {
						if (DBUtils.getInstance(mActivity).isExist(mGame.getProductID(), mGame.getDownloadUrl())) {
							bt_install.setBackgroundResource(R.drawable.detail_install2);
						} else {
							bt_install.setBackgroundResource(R.drawable.detail_install);
						}
					}

					// The data-package check is per version when the game is marked for update,
					// and per product otherwise. A found record shows install2 and calls
					// enableView on the button.
					if (mGame.isUpdate()) {
						if (DBUtils.getInstance(mActivity).isPkgUpdateExist(mGame.getProductID(), mGame.getVersion())) {
							bt_downpkg.setBackgroundResource(R.drawable.detail_install2);
							enableView(bt_downpkg);
						} else {
							bt_downpkg.setBackgroundResource(R.drawable.detail_install);
						}
					}else{
						if(DBUtils.getInstance(mActivity).isPkgExist(mGame.getProductID())){
							bt_downpkg.setBackgroundResource(R.drawable.detail_install2);
							enableView(bt_downpkg);
						}else{
							bt_downpkg.setBackgroundResource(R.drawable.detail_install);
						}
					}
					ableView(bt_install);
				}
			}, delay);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float x_up = event.getX();
			// Only rightward moves count: down at 100 and up at 50 gives -50 and never closes. The
			// gap has to exceed finish_x.
			if ((x_up - x) > finish_x) {
				if (isChange) {
					setWhatResult();
				}
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Does nothing while mGame is null. Otherwise it fills the header text and star, then posts
	 * the image loads after delay.
	 */
	private void setValue() {
		if (mGame != null) {
			tv_filesize.setText(mGame.getFileSize());
			tv_name.setText(mGame.getName());
			// Version 1.2 is shown as "v1.2/".
			tv_version.setText("v" + mGame.getVersion() + "/");
			setStar(mGame.getStar());
			new Handler().postDelayed(new Runnable() {

				public void run() {

					String imagUrl = "";
					recyleStrings.add(imagUrl);
					// The tag stores the requested URL so the callback only sets the image if the
					// view still expects that URL.
					iv_pic.setTag(imagUrl);
					// Cache name with dots in the version turned into underscores: id 12, version
					// 1.2.3 and pinyin abc give small_12_1_2_3_abc.
					String name = "small_" + mGame.getID() + "_" + mGame.getVersion().replaceAll("\\.", "_") + "_" + mGame.getNamePinYin();
					Bitmap bitmap = aLoader.loadDrawable(mActivity, imagUrl, new AsyncDetailBigImageLoader.GameImageCallback() {
						public void imageLoaded(String aUrl, Bitmap imageDrawable) {
							String urString = (String) iv_pic.getTag();
							if (null != imageDrawable && urString.equals(aUrl) && !imageDrawable.isRecycled()) {
								iv_pic.setImageBitmap(imageDrawable);
							}
						}
					}, name, px50, px50);
					// A bitmap returned straight away is shown at once; the callback above covers
					// one that arrives later.
					if (null != bitmap && !bitmap.isRecycled()) {
						iv_pic.setImageBitmap(bitmap);
					}

					setViewsImages(image1, 1);
					setViewsImages(image2, 2);
					setViewsImages(image3, 3);
					setViewsImages(image4, 4);
					setViewsImages(image5, 5);
				}
			}, delay);
		}
	}

	// 加载指定位置的预览图
	private void setViewsImages(ImageView imageView, int position) {
		String url = "";
		recyleStrings.add(url);
		// The position is joined to the id with no separator: position 2 with id 12 and version
		// 1.2.3 gives preview_212_1_2_3_abc.
		String name1 = "preview_" + position + mGame.getID() + "_" + mGame.getVersion().replaceAll("\\.", "_") + "_" + mGame.getNamePinYin();
		imageView.setTag(url);
		Bitmap bitmap1 = aLoader.loadDrawable(mActivity, url, new AsyncDetailBigImageLoader.GameImageCallback() {
			public void imageLoaded(String aUrl, Bitmap imageDrawable) {

				String urString = (String) imageView.getTag();
				if (null != urString && null != imageDrawable && aUrl.equals(urString) && !imageDrawable.isRecycled()) {
					imageView.setImageBitmap(imageDrawable);
				}
			}
		}, name1, 0, 0);
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			imageView.setImageBitmap(bitmap1);
		}

	}

	/**
	 * Sizes each preview to a third of the screen width, shows a placeholder of that width and
	 * px150 high, and attaches a click listener.
	 */
	private void setImages() {
		image1.getLayoutParams().width = mScreenWidth;
		image2.getLayoutParams().width = mScreenWidth;
		image3.getLayoutParams().width = mScreenWidth;
		image4.getLayoutParams().width = mScreenWidth;
		image5.getLayoutParams().width = mScreenWidth;
		image1.setImageBitmap(DefaultGameImageLoader.loadDrawable(mActivity, R.drawable.lodin_default, mScreenWidth, px150));
		image2.setImageBitmap(DefaultGameImageLoader.loadDrawable(mActivity, R.drawable.lodin_default, mScreenWidth, px150));
		image3.setImageBitmap(DefaultGameImageLoader.loadDrawable(mActivity, R.drawable.lodin_default, mScreenWidth, px150));
		image4.setImageBitmap(DefaultGameImageLoader.loadDrawable(mActivity, R.drawable.lodin_default, mScreenWidth, px150));
		image5.setImageBitmap(DefaultGameImageLoader.loadDrawable(mActivity, R.drawable.lodin_default, mScreenWidth, px150));
		// Click indexes are zero-based while setViewsImages numbers previews from 1, so image1
		// opens position 0.
		image1.setOnClickListener(new ImageClickListener(0));
		image2.setOnClickListener(new ImageClickListener(1));
		image3.setOnClickListener(new ImageClickListener(2));
		image4.setOnClickListener(new ImageClickListener(3));
		image5.setOnClickListener(new ImageClickListener(4));
	}

	/**
	 * Opens BigPictureActivity at the stored index with the current game; clicks do nothing until
	 * mGame is set.
	 */
	class ImageClickListener implements View.OnClickListener {
		int i;

		public ImageClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			if (mGame != null) {
				Intent intent = new Intent(mActivity, BigPictureActivity.class);
				intent.putExtra("game", mGame);
				intent.putExtra("position", i);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader's executor is shut down before memory is freed, and then the grid adapter's
		// bitmaps are released.
		aLoader.shutDownExecutorService();
		recyle();
		topAdapter.recyleBitmaps();
		System.gc();
	}

	/**
	 * Frees the memory for every recorded URL and then nulls the list, so it must run only once,
	 * in onDestroy.
	 */
	private void recyle() {
		for (String url : recyleStrings) {
			aLoader.recyleMemory(url);
		}
		recyleStrings.clear();
		recyleStrings = null;
	}

	private void setStar(int star) {
		// The name is "s" plus the star count, for example s4 for 4 stars, resolved by
		// Globals.createDrawableByIdentifier and shown in iv_star.
		int res = Globals.createDrawableByIdentifier(this, "s" + star);
		iv_star.setImageResource(res);
	}

	/**
	 * Finds the first entry in the shared download list whose product id matches, pausing it if it
	 * is downloading. It returns the entry without removing it, or null.
	 */
	private Game removeGame(String packageName) {
		Iterator<Game> iterator = DownmanagerActivity.downloadList.iterator();
		Game game = null;
		while (iterator.hasNext()) {
			game = iterator.next();
			if (game.getProductID().equals(packageName)) {
				if (game.isDownload()) {
					game.setPause(true);
				}
				return game;
			}
		}
		return null;
	}
	
	/**
	 * Same lookup on the data-package queue; onClick removes the returned entry itself.
	 */
	private DataPackage removePkg(String packageName) {
		Iterator<DataPackage> iterator = DownmanagerActivity.downloaPkgdList.iterator();
		DataPackage game = null;
		while (iterator.hasNext()) {
			game = iterator.next();
			if (game.getProductID().equals(packageName)) {
				if (game.isDownload()) {
					game.setPause(true);
				}
				return game;
			}
		}
		return null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			if (isChange) {
				setWhatResult();
			}
			finish();
			break;
		// Swaps the button for the loading row and requests the next page, which pinglunHandler
		// appends.
		case R.id.bt_loadmore:
			goneView(bt_loadmore);
			showView(ll_loadmore);
			mPage++;
			getCommentList();
			break;
		case R.id.common_load_btn:
			// Advances the tab page and shows the loading row; which tab the click belongs to
			// comes from mTabAction set in switchTab.
			mCurrentPage++; 
			goneView(mLoadButton);
			showView(mLoadingLinearLayout);
			if(ACTION_LOAD_PACKAGE == mTabAction) {
			}
			else if(ACTION_LOAD_ARTICLE == mTabAction) {
			}
			else if(ACTION_LOAD_EVLAUTATION == mTabAction) {
			}
			break;
		case R.id.ll_scanmore:
			// Toggles by comparing the shown text with the full description: full text collapses
			// to subDescription, anything else expands and flips the arrow.
			if (isLong) {
				String textString = tv_gamesay.getText().toString();
				if (null != description && description.equals(textString)) {
					tv_gamesay.setText(subDescription);
				} else {
					tv_gamesay.setText(description);
					bt_scanmore.setBackgroundResource(R.drawable.toparrow);
				}
			}
			break;
		case R.id.bt_downpkg:
			// Without a network it only shows a toast and stops before touching any files.
			if(!Constant.isHaveNet(mActivity)){
				Toast.makeText(mActivity, "无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// In the update case it only proceeds when no record exists for this version. Any
			// queued package for the product is paused and dropped, and its temp file, final file
			// and record are deleted so the new download starts from nothing.
			if(mGame.isUpdate()){
			if(!DBUtils.getInstance(mActivity).isPkgUpdateExist(mGame.getProductID(), mGame.getVersion())){
				DataPackage dataPackage = new DataPackage();
				dataPackage.setDownloadUrl(mGame.getDataPacketUrl());
				dataPackage.setID(mGame.getID());
				dataPackage.setName("数据包(" + mGame.getName() + ")");
				dataPackage.setNamePinYin(mGame.getNamePinYin());
				dataPackage.setProductID(mGame.getProductID());
				dataPackage.setVersion(mGame.getVersion());
				String pidString = mGame.getProductID();
				DataPackage game = removePkg(pidString);
				if (game != null) {
					DownmanagerActivity.downloaPkgdList.remove(game);
				}
				FileUtil.deleteTempPkgFile(dataPackage, mActivity);
				FileUtil.deletePkgFile(dataPackage, mActivity);
				DBUtils.getInstance(mActivity).deletePkgDownloadInfo(pidString);
				DatapkgDownloadImpl.getInstance().startDownload(mActivity, dataPackage);
				Toast.makeText(mActivity, mGame.getName() + "数据包已加入下载队列", Toast.LENGTH_SHORT).show();
				bt_downpkg.setBackgroundResource(R.drawable.detail_install2);
				// The button is disabled after queueing, so the same package is not queued twice
				// from this screen.
				bt_downpkg.setEnabled(false);
			}
			}else{
				// In the non-update case it only proceeds when no package record exists for the
				// product, and only the files are deleted before downloading.
				if(!DBUtils.getInstance(mActivity).isPkgExist(mGame.getProductID())){
					DataPackage dataPackage = new DataPackage();
					dataPackage.setDownloadUrl(mGame.getDataPacketUrl());
					dataPackage.setID(mGame.getID());
					dataPackage.setName("数据包(" + mGame.getName() + ")");
					dataPackage.setNamePinYin(mGame.getNamePinYin());
					dataPackage.setProductID(mGame.getProductID());
					dataPackage.setVersion(mGame.getVersion());
					FileUtil.deleteTempPkgFile(dataPackage, mActivity);
					FileUtil.deletePkgFile(dataPackage, mActivity);
					DatapkgDownloadImpl.getInstance().startDownload(mActivity, dataPackage);
					Toast.makeText(mActivity, mGame.getName() + "数据包已加入下载队列", Toast.LENGTH_SHORT).show();
					bt_downpkg.setBackgroundResource(R.drawable.detail_install2);
					bt_downpkg.setEnabled(false);
				
				}
			}
			break;
			
		case R.id.ll_share:
		case R.id.bt_share:
			startActivity(new Intent(mActivity, SharePage.class).putExtra("game", mGame));
			break;
		// These two ids fall through to default and do nothing.
		case R.id.game_detail_collection:
			
		case R.id.game_detail_come_discuss:
			
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float x_up = event.getX();
			if ((x_up - x) > finish_x) {
				if (isChange) {
					setWhatResult();
				}
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
		return true;
	}

	// 按来源页面返回结果，多数带上游戏 id
	private void setWhatResult() {
		// For example, which 3 with game id 12 sets result code 3 with an "id" extra of 12. The
		// second setResult in that case replaces the first.
		switch (which) {
		case 1:
		case 2: {
			Intent intent = new Intent();
			intent.putExtra("id", mGame.getID());
			setResult(which, intent);
			break;
		}
		case 3:
		case 4:
		case 6:
		case 7: {
			setResult(which);
			Intent intent = new Intent();
			intent.putExtra("id", mGame.getID());
			setResult(which, intent);
			break;
		}
		// Case 5 sets only the result code, with no data.
		case 5:
			setResult(which);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// When isChange is set, the result is set before finishing; otherwise normal back handling
		// applies.
		if (isChange) {
			setWhatResult();
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
