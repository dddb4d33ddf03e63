/*
 * Shows one package and its game, loaded by the ID passed in the PACKAGE_ID intent extra. onCreate
 * binds the views and starts a request, and only the success callback sets mPackage and calls
 * initData. initData fills the game section, counts, dates, picture, requirement tip and claim
 * button state. Clicks on the game area and on the download, claim and share buttons all go
 * through onClick, which reads mPackage. Claiming runs the same login, getJiFen, level and
 * installed-game checks as the list adapter before calling ActivityUtils.getPackage.
 */
package com.zenteno.youxihezi.activities.pkg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.PackageInfo;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.AsyncDetailBigImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

public class PackageInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the package ID; PackageAdapter sets it when a row is tapped.
	 */
	public static final String PACKAGE_ID = "package";

	/**
	 * Read from the intent in onCreate; it is 0 when the extra is missing.
	 */
	private int mPackageID;
	/**
	 * Assigned only in the detail request's success callback.
	 */
	private PackageInfo mPackage;

	// 游戏部分
	private TextView mNameTextView;
	private ImageView mGamePicImageView;
	private TextView mVersionSizeTextView;
	private ImageView mStarImageView;
	private Button mDownLoadButton;

	private TextView mNumberTextView;
	private TextView mSurplusTextView;
	private TextView mStartDateTextView;
	private TextView mEndDateTextView;
	private TextView mTypeTextView;
	private TextView mTitleTextView;
	private ImageView mPicImageView;
	private TextView mDescTextView;
	private TextView mContentTextView;
	private Button mPackageButton;
	private TextView mPackageTipTextView;

	private AsyncDetailBigImageLoader mGameImageLoader;

	/**
	 * Pixel sizes converted from 50, 350 and 250 dp in setupView: 50 sizes the game icon, and 350
	 * by 250 sizes the package picture.
	 */
	private int px50;
	private int px350;
	private int px250;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_package_detail);
		mPackageID = getIntent().getIntExtra(PACKAGE_ID, 0);
		setupView();
	}

	private void setupView() {

		mGameImageLoader = new AsyncDetailBigImageLoader();

		((TextView) findViewById(R.id.common_title)).setText("礼包详情");

		ImageView share = (ImageView) findViewById(R.id.bt_share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);

		mPackageButton = (Button) findViewById(R.id.package_get);
		mPackageButton.setOnClickListener(this);

		findViewById(R.id.package_game).setOnClickListener(this);
		mDownLoadButton = (Button) findViewById(R.id.package_game_detail_download);
		mDownLoadButton.setOnClickListener(this);

		mNumberTextView = (TextView) findViewById(R.id.number_count);
		mSurplusTextView = (TextView) findViewById(R.id.surplus_count);
		mStartDateTextView = (TextView) findViewById(R.id.start_date);
		mEndDateTextView = (TextView) findViewById(R.id.end_date);
		mTypeTextView = (TextView) findViewById(R.id.package_type);

		mGamePicImageView = (ImageView) findViewById(R.id.package_game_detail_pic);
		mNameTextView = (TextView) findViewById(R.id.package_game_detail_name);
		mStarImageView = (ImageView) findViewById(R.id.package_game_detail_star);
		mVersionSizeTextView = (TextView) findViewById(R.id.package_game_detail_version);

		mTitleTextView = (TextView) findViewById(R.id.package_title);
		mPicImageView = (ImageView) findViewById(R.id.package_pic);
		mDescTextView = (TextView) findViewById(R.id.package_desc);
		mContentTextView = (TextView) findViewById(R.id.package_content);
		mPackageTipTextView = (TextView) findViewById(R.id.package_tip);

		px50 = Constant.dip2px(mActivity, 50);
		px350 = Constant.dip2px(mActivity, 350);
		px250 = Constant.dip2px(mActivity, 250);

		// The progress dialog opened here is closed in both request callbacks.
		showProgressDialog("");
		requestPackageDetail();

	}

	/**
	 * 请求详细
	 */
	private void requestPackageDetail() {
		String url = "http://data.gamebox.example/YouXi.ashx?action=GetLiBaoByID&id=" + mPackageID;
		// The result arrives as an Object and is cast to PackageInfo in onSuccess; on failure only
		// a toast shows and mPackage keeps its previous value.
		new RequestTask(url, null, PackageInfo.class, 0,
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						mPackage = (PackageInfo) result;
						initData();
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						showToast(errorMsg);
					}
				});

	}

	private void initData() {
		// Game name, star image, version, size and icon all come from the package's own Game
		// object.
		Game game = mPackage.getGame();

		mNameTextView.setText(game.getName());
		// The star drawable is looked up by name, e.g. star 4 becomes "s4".
		mStarImageView.setImageResource(Globals.createDrawableByIdentifier(
				this, "s" + game.getStar()));
		mVersionSizeTextView.setText(getString(R.string.game_verion_size,
				game.getVersion(), game.getFileSize()));
		loadGameImage(game);

		setDownLoadButton(game.getProductID(), mDownLoadButton);
		// 礼包详情

		int surplusCount = mPackage.getCount() - mPackage.getUseCount();
		int color = getResources().getColor(R.color.trueblack);
		initTextView(mNumberTextView, color, "总个数：" + mPackage.getCount());
		// Remaining units are shown in red, e.g. count 30 and useCount 12 give 18.
		initTextView(mSurplusTextView, Color.RED, "剩余个数：" + surplusCount);
		initTextView(mStartDateTextView, color,
				"开始时间：" + FileUtil.formateYMD(mPackage.getStartDate()));
		initTextView(mEndDateTextView, color,
				"过期时间：" + FileUtil.formateYMD(mPackage.getEndDate()));

		initTextView(mTypeTextView, color,
				"礼包类型：" + getPackageType(mPackage.getType()));

		mTitleTextView.setText(mPackage.getName());
		mDescTextView.setText(mPackage.getDescription());
		mContentTextView.setText(mPackage.getContent());
		mPicImageView.setTag(mPackage.getImageUrl());
		loadImage(mPackage.getImageUrl(), mPicImageView, px350, px250, null);

		// States are tested in order: end date passed, no units left, start date not yet passed,
		// otherwise claimable. The first three use the mask background and enableView; the last
		// uses the red selector and ableView.
		if (FileUtil.isDated(mPackage.getEndDate())) {
			mPackageButton.setBackgroundResource(R.drawable.mask);
			mPackageButton.setText("已过期");
			enableView(mPackageButton);
		} else {
			if (surplusCount <= 0) {
				mPackageButton.setBackgroundResource(R.drawable.mask);
				mPackageButton.setText("已领完");
				enableView(mPackageButton);

			} else {
				// isDated returning false for the start date means it has not passed yet, so the
				// package has not opened.
				if (!FileUtil.isDated(mPackage.getStartDate())) {
					mPackageButton.setBackgroundResource(R.drawable.mask);
					mPackageButton.setText("未开始");
					enableView(mPackageButton);
				} else {
					mPackageButton.setText("领取礼包");
					mPackageButton
							.setBackgroundResource(R.drawable.bg_selector_red_button);
					ableView(mPackageButton);
				}
			}
		}

		// The requirement tip is hidden when neither getLowerJifen nor getLevelID is set.
		if (mPackage.getLowerJifen() == 0 && mPackage.getLevelID() == 0) {
			goneView(mPackageTipTextView);
		} else {
			String text = "";
			if (mPackage.getLowerJifen() != 0 && mPackage.getLevelID() != 0) {
				text = "您需要" + mPackage.getLowerJifen() + "积分,等级为"
						+ mPackage.getLevelID() + "才能领取该礼包";
			} else {
				// Exactly one requirement is nonzero here, so at most one assignment runs; e.g.
				// getLowerJifen 100 with getLevelID 0 gives the second text.
				if (mPackage.getLevelID() != 0) {
					text = "等级为" + mPackage.getLevelID() + "，才能领取该礼包";
				}
				if (mPackage.getLowerJifen() != 0) {
					text = "您需要" + mPackage.getLowerJifen()
							+ "积分，才能领取该礼包";
				}
			}
			mPackageTipTextView.setText(text);
			showView(mPackageTipTextView);
		}
	}

	/**
	 * Maps type codes 1 to 5 to labels; any other code falls back to the same label as code 1.
	 */
	private String getPackageType(int i) {
		String s = "";
		switch (i) {
		case 1:
			s = "礼包";
			break;
		case 2:
			s = "激活码";
			break;
		case 3:
			s = "新手卡";
			break;
		case 4:
			s = "特权码";
			break;
		case 5:
			s = "测试卡";
			break;

		default:
			s = "礼包";
			break;
		}

		return s;
	}

	/**
	 * Colors only the part after the first full-width colon; e.g. "总个数：20" has the colon at index
	 * 3, so the span from 4 to 6 covers "20". Text without that colon gets start 0 and is colored
	 * whole.
	 */
	private void initTextView(TextView textView, int color, String text) {
		int start = text.indexOf("：") + 1;
		int end = text.length();
		SpannableString sp = new SpannableString(text);
		sp.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
	}

	/**
	 * 专门为游戏详情加载图片
	 */
	private void loadGameImage(Game game) {
		loadImage(game.getIconUrl(), mGamePicImageView, px50, px50, null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.package_game:
			startActivityForGameDetail(mPackage.getGameID());
			break;
		case R.id.package_game_detail_download:
			Game game = mPackage.getGame();
			// The package's game ID is copied onto the game before startDownload receives it.
			game.setID(mPackage.getGameID());
			DownLoadHelper.getInstance(mActivity).startDownload(game);
			// Once the game counts as downloaded, the button is marked selected and disabled so it
			// can't start another download.
			boolean isDownLoad = mDownLoadEnqueue.isDownLoaded(
					game.getProductID(), 1);
			view.setSelected(isDownLoad);
			view.setEnabled(!isDownLoad);
			break;
		case R.id.package_get:
			LoginInfo info = DataUtils.getLoginUser(mActivity);
			if (info != null) {
				// getJiFen is checked before level; each shortfall shows a toast and stops the
				// claim.
				if (info.getJiFen() < mPackage.getLowerJifen()) {
					String str2 = "您需要"+mPackage.getLowerJifen()+"积分才能领取该礼包，您当前的积分为"+info.getJiFen()+"，赶紧去做任务或签到赚取积分吧";
					showToast(str2);
				} else {
					if (info.getLevel() < mPackage.getLevelID()) {
						showToast("您需要" + mPackage.getLevelID()
								+ "等级才能领取该礼包，您当前的等级为" + info.getLevel()
								+ "，赶紧去做讨论区发帖升级吧");
					} else {
						// A null launch intent means no installed app matches the game's product
						// ID, so a PkgDialog points to the game detail instead.
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(
										mPackage.getGame().getProductID());
						if (intent == null) {
							new PkgDialog(this, mPackage.getGameID())
									.setContentText("您未安装该游戏，还不能领取礼包哦")
									.show();
						} else {
							showProgressDialog("请稍等...");
							ActivityUtils.getPackage(mActivity, mPackage.getID(), info.getUserid());
						}
					}
				}
			} else {
				startActivityForLogin(1);
			}

			break;

		case R.id.bt_share:
			String description = mPackage.getContent();
			// The share text is cut to its first 50 characters; TextUtils.isEmpty also covers null
			// content.
			if (!TextUtils.isEmpty(description) && description.length() > 50) {
				description = description.substring(0, 50);
			}
			// The shared link is built from mPackageID, the ID read from the intent, not from
			// mPackage.
			share("http://" + Constant.getPackagePage(mPackageID), description);
			break;
		default:
			break;
		}
	}

}
