/*
 * Hosts a six-tab screen in which a row of radio buttons and a swipeable pager stay in step, with
 * a sliding cursor image marking the current tab. Tapping a button moves the pager. When the pager
 * settles on a page, onPageSelected animates the cursor from the old tab to the new one, asks the
 * tabs at positions 2 to 5 to load their data, and clicks the matching button so the button row
 * follows swipes. The page order in buildComponent, the ids in onClick and the branches in
 * onPageSelected must all agree. The activity also opens game and gift detail screens by ID, and
 * needs two back presses to exit.
 */
package com.zenteno.youxihezi.activities.weigame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.activity.WeiLibaoDetailActivity;
import com.zenteno.youxihezi.activities.weigame.activity.WeigameDetailActivity;
import com.zenteno.youxihezi.activities.weigame.fragment.DanjiFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.GonglueFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.LibaoFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.PaihangFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.ShouyeFragment;
import com.zenteno.youxihezi.activities.weigame.fragment.WangyouFragment;
import com.zenteno.youxihezi.activities.weigame.model.game;
import com.zenteno.youxihezi.activities.weigame.model.gift;
import com.zenteno.youxihezi.activities.weigame.user.LoginActivity;
import com.zenteno.youxihezi.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeiGameActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	/**
	 * Window in milliseconds within which a second back press exits; see onBackPressed.
	 */
	public static final int DELAY_TIME = 2500;
	/**
	 * Time of the last back press that showed the exit toast. It is 0 until the first press, so
	 * the first press always only warns.
	 */
	private long mDelayTime;
	private RadioButton mShouyeRadioButton;
	private RadioButton mWangyouRadioButton;
	private RadioButton mDanjiRadioButton;
	private RadioButton mPaihangRadioButton;
	private RadioButton mGonglueRadioButton;
	private ImageView mUserImageView;
	private ViewPager mViewPager;//页卡内容
	private RadioButton mLibaoRadioButton;
	private FragmentViewPagerAdapter mAdapter;
	/**
	 * Width in pixels of one tab slot, screenWidth/6; the cursor's x position is this value times
	 * the tab index.
	 */
	private int mOffset;
    /**
     * Tab index the cursor sits under, starting at 0. onPageSelected updates it so the next
     * animation starts from here.
     */
    private int mCurrentIndex;
	private ImageView mCursorImageView;
	/**
	 * Fragments in pager order; index i is page i.
	 */
	private List<Fragment> mFragmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weigame);
		requestWeigameRsa();
		buildComponent();
	}
	private void init(){
		mUserImageView=(ImageView)findViewById(R.id.user);
		mShouyeRadioButton=(RadioButton)findViewById(R.id.main_shouye);
		mWangyouRadioButton=(RadioButton)findViewById(R.id.main_wangyou);
		mDanjiRadioButton=(RadioButton)findViewById(R.id.main_danji);
		mPaihangRadioButton=(RadioButton)findViewById(R.id.main_paihang);
		mGonglueRadioButton=(RadioButton)findViewById(R.id.main_gonglue);
		mLibaoRadioButton=(RadioButton)findViewById(R.id.main_libao);
		mCursorImageView=(ImageView)findViewById(R.id.main_cursor);
		
		mShouyeRadioButton.setOnClickListener(this);
		mWangyouRadioButton.setOnClickListener(this);
		mDanjiRadioButton.setOnClickListener(this);
		mPaihangRadioButton.setOnClickListener(this);
		mGonglueRadioButton.setOnClickListener(this);
		mLibaoRadioButton.setOnClickListener(this);
		mUserImageView.setOnClickListener(this);
		mViewPager=(ViewPager)findViewById(R.id.main_pager);
	}
	private void buildComponent(){
		// Views must be looked up before the pager listener and adapter are attached below.
		init();
		mViewPager.setOnPageChangeListener(this);
		mFragmentList = new ArrayList<Fragment>();
		mAdapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),mFragmentList);
		// The six fragments are added in tab order; their positions must match the ids handled in
		// onClick and the branches in onPageSelected.
		ShouyeFragment sf=new ShouyeFragment();
		mFragmentList.add(sf);
		WangyouFragment wf=new WangyouFragment();
		mFragmentList.add(wf);
		DanjiFragment df=new DanjiFragment();
		mFragmentList.add(df);
		PaihangFragment pf = new PaihangFragment();
		mFragmentList.add(pf);
		GonglueFragment gl=new GonglueFragment();
		mFragmentList.add(gl);
		LibaoFragment lf=new LibaoFragment();
		mFragmentList.add(lf);
		
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Keeps two pages on each side of the current one alive, so neighbouring tabs are not
		// rebuilt on every swipe.
		mViewPager.setOffscreenPageLimit(2);
		// Example: on a 1080-pixel-wide screen, each slot and the cursor are 180 pixels wide.
		mOffset = screenWidth/6;
		mCursorImageView.getLayoutParams().width=mOffset;
		
	}
	@Override
	public void onClick(View v) {
	// Tab buttons map to pager pages 0 to 5, and the user image opens the login screen. This also
	// runs when onPageSelected calls performClick, in which case the pager is asked for the page
	// it already shows.
	switch (v.getId()) {
	case R.id.main_shouye:
		mViewPager.setCurrentItem(0);
		break;
	case R.id.main_wangyou:
		mViewPager.setCurrentItem(1);
		break;
	case R.id.main_danji:
		mViewPager.setCurrentItem(2);
		break;
	case R.id.main_paihang:
		mViewPager.setCurrentItem(3);
		break;
	case R.id.main_gonglue:
		mViewPager.setCurrentItem(4);
		break;
	case R.id.main_libao:
		mViewPager.setCurrentItem(5);
		break;
	case R.id.user:
		Intent intent=new Intent(mActivity,LoginActivity.class);
		startActivity(intent);
		break;
	default:
		break;
	} 
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		  // Translates the cursor from the old tab's x to the new one's, reading mCurrentIndex
		  // before the next line overwrites it. Example: moving from tab 1 to tab 3 with 180-pixel
		  // slots slides from 180 to 540.
		  Animation a = new TranslateAnimation(mOffset * mCurrentIndex, mOffset * position, 0, 0);
		  mCurrentIndex = position;
	        // Keeps the cursor at its end position once the 100 ms animation finishes; without
	        // this it would snap back to its layout position.
	        a.setFillAfter(true);
	        a.setDuration(100);
	        mCursorImageView.startAnimation(a);
	        if(position==0){
	        	ShouyeFragment fragment=(ShouyeFragment)mFragmentList.get(position);
				// Clicking the matching button keeps the button row in step when the page was
				// reached by swiping.
				mShouyeRadioButton.performClick();
	        }
	        else if(position==1){
	        	WangyouFragment fragment=(WangyouFragment)mFragmentList.get(position);
				mWangyouRadioButton.performClick();
				
	        }
	        else if(position==2){
	        	// Pages 2 to 5 are cast to their concrete fragment types and told to request data
	        	// with true each time they are selected. Pages 0 and 1 get no request call.
	        	DanjiFragment df=(DanjiFragment)mFragmentList.get(position);
				df.requestDanji(true);
				mDanjiRadioButton.performClick();
			}
	        else if(position==3){
	        	PaihangFragment pf=(PaihangFragment) mFragmentList.get(position);
	        	pf.requestPaihang(true);
	        	mPaihangRadioButton.performClick();
	        }
	        else if(position==4){
	        	GonglueFragment gf=(GonglueFragment) mFragmentList.get(position);
	        	gf.requestGonglue(true);
				mGonglueRadioButton.performClick();
	        }
	        else if(position==5){
	        	LibaoFragment lf=(LibaoFragment)mFragmentList.get(position);
	        	lf.requestLibao(true);
				mLibaoRadioButton.performClick();
	        }
	        
	        
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	// 跳转游戏详情页面
	public void startgameDetail(game g) {
		Intent intent = new Intent(mActivity, WeigameDetailActivity.class);
		// Only the game's ID is passed, under the detail screen's PARAMS_GAMES_ID key.
		intent.putExtra(WeigameDetailActivity.PARAMS_GAMES_ID, g.getID());
		startActivity(intent);
	}
	// 跳转礼包详情页面
	public void startgiftDetail(gift g) {
		Intent intent = new Intent(mActivity, WeiLibaoDetailActivity.class);
		intent.putExtra(WeiLibaoDetailActivity.GIFT_ID, g.getID());
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// Example: a first press at time t shows the toast and records t. A second press before
		// t+2500 ms falls through to normal back handling; a later one shows the toast again and
		// restarts the window.
		if (mDelayTime + DELAY_TIME < System.currentTimeMillis()) {
			showToast("再按一次退出  " + getString(R.string.app_name));
			mDelayTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}
	
	
}
