/*
 * Walks the user through a three-step points task for one game: getting the game onto the device,
 * opening it, then claiming the points. onCreate reads the task parameters from the launching
 * Intent, setupView binds the views and starts a background fetch of the game details that arrives
 * in mHandler, and initData chooses the starting step. Clicks on the header button download,
 * install or launch the game according to mTaskStatus, which initData and onResume keep in line
 * with the download queue and the installed packages. Returning from the launched game, or tapping
 * the step-three button, sends a participation request whose reply moves the panels forward
 * through switchStep.
 */
package com.zenteno.youxihezi.activities.integral;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.DownLoadItem;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.MakeJifenUser;
import com.zenteno.youxihezi.model.json.MakeJiFenUserDetial;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own click listener for the header button and both step buttons, and onClick tells
 * them apart by view id.
 */
public class TakeIntegralActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate; PARAM_MAKEJIFENUSER carries the starting step as an int,
	 * not a user object.
	 */
	public static final String PARAM_PRODUCT = "productid";
	public static final String PARAM_ID = "integral_id";
	public static final String PARAM_COUNT = "integral_count";
	public static final String PARAM_CONTENT = "integral_content";
	public static final String PARAM_DAY = "integral_day";
	public static final String PARAM_DATE = "jifen_date";
	public static final String PARAM_OPEN_COUNT = "open_count";
	public static final String PARAM_MAKEJIFENUSER = "makejifenuser";
	public static final String PARAM_URL = "download_url";

	private ImageView mGamePicImageView;
	private TextView mNameTextView;
	private ImageView mStarImageView;
	private TextView mVersionSizeTextView;
	private Button mDownLoadButton;

	private LinearLayout mStepOneLinearLayout;
	private TextView mStepOneTitleTextView;
	private TextView mStepOneStatusTextView;

	private ImageView mStartTwoImageView;
	private ImageView mOneOKImageView;

	private LinearLayout mStepTwoLinearLayout;
	private TextView mStepTwoTitleTextView;
	private TextView mStepTwoStatusTextView;
	private TextView mStepTwoContentTextView;
	private Button mStepTwoButton;
	private ImageView mTwoOKImageView;
	private ImageView mStartThreeImageView;

	private LinearLayout mStepThreeLinearLayout;
	private TextView mStepThreeTitleTextView;
	private TextView mStepThreeStatusTextView;
	private TextView mStepThreeContentTextView;
	private Button mStepThreeButton;
	private ImageView mThreeOKImageView;

	private EditText mGameNameEditText;
	private Game mGame;

	private LoginInfo mLogin;

	/**
	 * Decides what a click on the header button does; it starts at DOWNLOAD and is moved to
	 * INSTALL or OPEN by initData and onResume.
	 */
	private TaskStatus mTaskStatus = TaskStatus.DOWNLOAD;// 默认下载都没完成

	/**
	 * Points for the task, read from the "jifen" extra; shown in step three and added to the
	 * locally stored total when the server reports step 3.
	 */
	private int mJifen;
	/**
	 * Starting step from the Intent; 0 means no participation yet, and any other value marks the
	 * game as already opened.
	 */
	private int mStep;
	private String mProductID;
	private String mIntegralID;
	private int mCount;
	private String mContent;
	private int mDays;
	/**
	 * Date string that launcherApp passes to Globals.isTimeUp with mDays; replaced by the server's
	 * update date after each participation reply that carries a user record.
	 */
	private String mCreateDate;
	/**
	 * Number of opens reported by the server; zero lets launcherApp launch without the date check.
	 */
	private int mOpenCount;
	/**
	 * Path of the downloaded package, set together with the INSTALL status and used to build the
	 * install Intent.
	 */
	private String mApkPath;

	/**
	 * Becomes true for a nonzero starting step or after returning from a launch while the game is
	 * installed; onResume then keeps the header button locked as finished.
	 */
	private boolean isOpen = false;
	private String mDownloadUrl;

	/**
	 * 50dp converted to pixels, used as both width and height of the game icon.
	 */
	private int px50;

	/**
	 * onActivityResult checks only REQUEST_CODE_OPEN; the install Intent is started with plain
	 * startActivity.
	 */
	private static final int REQUEST_CODE_INSTALL = 1111;
	private static final int REQUEST_CODE_OPEN = 1112;

	private AppPeizhiMyPref mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_integral);

		Intent intent = getIntent();
		mJifen = intent.getIntExtra("jifen", 0);
		mProductID = intent.getStringExtra(PARAM_PRODUCT);
		mIntegralID = intent.getStringExtra(PARAM_ID);
		mCount = intent.getIntExtra(PARAM_COUNT, 0);
		mContent = intent.getStringExtra(PARAM_CONTENT);
		mDays = intent.getIntExtra(PARAM_DAY, 0);
		mCreateDate = intent.getStringExtra(PARAM_DATE);
		mOpenCount = intent.getIntExtra(PARAM_OPEN_COUNT, 0);
		mDownloadUrl = intent.getStringExtra(PARAM_URL);
		mStep = intent.getIntExtra(PARAM_MAKEJIFENUSER, 0);

		// The logged-in user supplies the UserID sent with the participation request.
		mLogin = DataUtils.getLoginUser(mActivity);
		// setupView has to run before initData, because initData writes into the views that
		// setupView binds.
		setupView();
		initData();
		
		// mPref is first read in onClick, so creating it after initData is enough.
		mPref = new AppPeizhiMyPref(TakeIntegralActivity.this);
	}

	private void setupView() {
		((TextView) findViewById(R.id.common_title)).setText("参与流程");
		mGamePicImageView = (ImageView) findViewById(R.id.step_game_detail_pic);
		mNameTextView = (TextView) findViewById(R.id.step_game_detail_name);
		mStarImageView = (ImageView) findViewById(R.id.step_game_detail_star);
		mVersionSizeTextView = (TextView) findViewById(R.id.step_game_detail_version);
		mDownLoadButton = (Button) findViewById(R.id.step_game_detail_download);
		mDownLoadButton.setOnClickListener(this);

		mStepOneLinearLayout = (LinearLayout) findViewById(R.id.step_one);
		mStepOneTitleTextView = (TextView) findViewById(R.id.step_one_name);
		mStepOneStatusTextView = (TextView) findViewById(R.id.step_one_status);
		mStartTwoImageView = (ImageView) findViewById(R.id.step_start_two);
		mOneOKImageView = (ImageView) findViewById(R.id.step_one_ok);

		mStepTwoLinearLayout = (LinearLayout) findViewById(R.id.step_two);
		mStepTwoTitleTextView = (TextView) findViewById(R.id.step_two_name);
		mStepTwoStatusTextView = (TextView) findViewById(R.id.step_two_status);
		mStepTwoContentTextView = (TextView) findViewById(R.id.step_two_description);
		mStepTwoButton = (Button) findViewById(R.id.step_two_get);
		mStepTwoButton.setOnClickListener(this);
		mTwoOKImageView = (ImageView) findViewById(R.id.step_two_ok);

		mGameNameEditText = (EditText) findViewById(R.id.game_account);

		mStartThreeImageView = (ImageView) findViewById(R.id.step_start_three);
		mStepThreeLinearLayout = (LinearLayout) findViewById(R.id.step_three);
		mStepThreeTitleTextView = (TextView) findViewById(R.id.step_three_name);
		mStepThreeStatusTextView = (TextView) findViewById(R.id.step_three_status);
		mStepThreeContentTextView = (TextView) findViewById(R.id.step_three_description);
		mStepThreeButton = (Button) findViewById(R.id.step_three_get);
		mStepThreeButton.setOnClickListener(this);
		mThreeOKImageView = (ImageView) findViewById(R.id.step_three_ok);

		// The detail fetch starts here and fills the header later through mHandler.
		px50 = Constant.dip2px(mActivity, 50);
		requestGameDetail();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String title = getString(R.string.integral_two_title, mDays, mCount,
				mOpenCount);
		// Colors one character red at the last place the open count's text appears; with
		// mOpenCount 3 the last "3" is red, and with 12 only its "1" is.
		int start = title.lastIndexOf("" + mOpenCount);
		mStepTwoContentTextView.setText(Globals.createSpannableText(title,
				start, start + 1, getResources().getColor(R.color.red)));
		mStepThreeContentTextView.setText(getString(
				R.string.integral_three_content, mJifen));

		if (mStep == 0) { // 等于 0 表示此应用还没有任何参与，此应用可能已经下载。需要查找数据
			// Only a queued item whose status equals 3 changes the button: to install when the
			// package is missing, to open when it is present.
			DownLoadItem item = mDownLoadEnqueue.getDownLoadItem(mProductID, 1);
			if (item != null) {
				if (item.getStatus() == 3) {
					if (!isInstalled(mProductID)) {
						mApkPath = item.getPath();
						mTaskStatus = TaskStatus.INSTALL;// 准备安装
						mDownLoadButton.setText("安装");
					} else {
						mTaskStatus = TaskStatus.OPEN;
						mDownLoadButton.setText("打开");
					}
				}
			}
			switchStep(mStep);
		} else {
			// A nonzero step means the game was already opened, so the header button is locked.
			isOpen = true;
			mDownLoadButton.setSelected(true);
			mDownLoadButton.setEnabled(false);
			switchStep(mStep);
		}
	}

	/**
	 * 向服务器提交任务参与请求
	 */
	private void requestTakeIntegral() {
		// XCheck is the device id stored under "DeviceUniqueID", encrypted with the stored RSA
		// public key, and sent with the user, task and product ids.
		AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
		String uuid = pref.getString("DeviceUniqueID");
		String rsapbk = pref.getRsapbk();
		String XCheck = RsaHelper.encryptDataFromStr(uuid, rsapbk);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "createmakejifenuser"));
		params.add(new BasicNameValuePair("UserID", mLogin.getUserid()));
		params.add(new BasicNameValuePair("MakeJifenID", mIntegralID));
		params.add(new BasicNameValuePair("ProductID", mProductID));
		params.add(new BasicNameValuePair("XCheck", XCheck));
		new RequestTask(
				"http://data.gamehub.example/YouXi.ashx", params,
				MakeJiFenUserDetial.class, 1, new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						MakeJiFenUserDetial task = (MakeJiFenUserDetial) result;
						MakeJifenUser mjfu = task.getMakeJifenUser();
						// The open count and date are refreshed from any returned user record
						// before the result code is checked.
						if (mjfu != null) {
							mOpenCount = mjfu.getUserOpenCount();
							mCreateDate = FileUtil.formateYMD(mjfu
									.getUpdateDate());
						}
						// For results -1 and -2 the claim button comes back only while step three
						// is active, which is tracked by the enabled state of its description
						// text.
						if (task.getReuslt() == -1) {
							// 恢复领取按钮，允许再次领取
							mStepThreeButton.setEnabled(mStepThreeContentTextView.isEnabled());
						} else if (task.getReuslt() == -2) {
							// 恢复领取按钮，允许再次领取
							mStepThreeButton.setEnabled(mStepThreeContentTextView.isEnabled());
						} else if (task.getReuslt() == -6) {
							// 此手机已经参加过该任务
							showToast("您的手机已经参加过此任务了，去其他任务看看吧");
						} else if (task.getReuslt() > 0) {
							// A positive result moves the panels to the step the server reports;
							// at step 3 mJifen is added to the stored total, e.g. 120 stored plus
							// 30 gives 160.
							switchStep(mjfu.getStep());
							if (mjfu.getStep() == 3) {
								showToast("积分加成功！");
								// 积分加成功，把原积分加上当前积分
								int jifen = DataUtils.getInt(mActivity,
										"user_integal");
								DataUtils.putInt(mActivity, "user_integal",
										jifen + mJifen);
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						// On failure the claim button follows the same rule as results -1 and -2,
						// so the user can try again.
						mStepThreeButton.setEnabled(mStepThreeContentTextView.isEnabled());
						showToast(errorMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_game_detail_download:
			if (mTaskStatus == TaskStatus.DOWNLOAD) {
				// mGame exists only after the detail fetch returns, so a click before then does
				// nothing.
				if (mGame != null) {
					DownLoadHelper helper = DownLoadHelper
							.getInstance(mActivity);
					helper.startDownload(mGame);
					// 点击下载后置灰不可点击
					v.setSelected(true);
					v.setEnabled(false);
				}
			} else if (mTaskStatus == TaskStatus.INSTALL) {
				// Hands the saved package file to the system installer; onResume sees the result
				// when the screen comes back.
				Intent promptInstall = new Intent(Intent.ACTION_VIEW);
				promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				promptInstall.setDataAndType(
						Uri.fromFile(new File(mApkPath)),
						"application/vnd.android.package-archive");
				startActivity(promptInstall);
			} else if (mTaskStatus == TaskStatus.OPEN) {
				// mProductID is used as the package name for the launch lookup.
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(mProductID);
				startActivityForResult(intent, REQUEST_CODE_OPEN);
			}
			break;
		case R.id.step_two_get:
			String name = mGameNameEditText.getEditableText().toString();
			// An account name is required before anything is launched.
			if (TextUtils.isEmpty(name)) {
				showToast("请输入您的游戏的账号");
				return;
			}
			showProgressDialog("请稍等...");
			// The server time is cached under "server_time"; it is fetched only when missing, and
			// a cached value is reused on later clicks.
			String serverDate = mPref.getString("server_time");
			if (TextUtils.isEmpty(serverDate)) {
				Globals.requestServerTime(new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						String current = (String) result;
						mPref.putString("server_time", current);
						launcherApp(current);
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						showToast("打开失败，再试试？");
					}
				});
			} else {
				goneProgressDialog();
				launcherApp(serverDate);
			}
			break;
		case R.id.step_three_get:
			// Disabling before the request keeps repeated taps from sending more requests; the
			// reply or failure handlers may enable it again.
			v.setEnabled(false);
			
			requestTakeIntegral();
			break;
		default:
			break;
		}
	}
	
	private void launcherApp(String current) {
		Globals.log("mcreateDate：" + mCreateDate + ",mdays:" + mDays);
		
		// Launching is allowed when the game was never opened (mOpenCount 0) or when isTimeUp
		// reports that mDays have passed between mCreateDate and the server time; otherwise the
		// user is told to come back another day.
		if ((!TextUtils.isEmpty(mCreateDate) && Globals.isTimeUp(mCreateDate,
				current, mDays)) || mOpenCount == 0) {// 第一次打开
			// Any exception while looking up or starting the game is reported as the game not
			// being installed.
			try {
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(mProductID);
				startActivityForResult(intent, REQUEST_CODE_OPEN);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("您的设备没有安装改应用哦");
			}
		} else {
			showToast("今天已经打开过游戏了，改天再来。");
		}
	}

	/**
	 * Sets every panel for one step: 0 disables steps two and three, 1 finishes step one and opens
	 * step two, 2 finishes step two and opens step three, 3 marks all three finished; other values
	 * change nothing.
	 */
	private void switchStep(int step) {
		switch (step) {
		case 0: // 不存在数据
			mStepTwoButton.setEnabled(false);
			mStepTwoContentTextView.setEnabled(false);
			mGameNameEditText.setFocusable(false);
			mGameNameEditText.setEnabled(false);
			hideView(mStepTwoLinearLayout);

			mStepThreeButton.setEnabled(false);
			mStepThreeContentTextView.setEnabled(false);
			hideView(mStepThreeLinearLayout);
			break;
		case 1:
			mDownLoadButton.setSelected(true);
			mDownLoadButton.setEnabled(false);
			mDownLoadButton.setText("已完成");
			hideView(mStepOneLinearLayout);
			mStartTwoImageView.setSelected(true);
			mStepOneStatusTextView.setText(R.string.status_finish);
			mOneOKImageView.setVisibility(View.VISIBLE);
			mStepTwoButton.setEnabled(true);
			mStepTwoContentTextView.setEnabled(true);
			mGameNameEditText.setFocusable(true);
			mGameNameEditText.setEnabled(true);
			mGameNameEditText.setFocusableInTouchMode(true);
			mStepThreeButton.setEnabled(false);
			mStepThreeContentTextView.setEnabled(false);
			showView(mStepTwoLinearLayout);
			hideView(mStepThreeLinearLayout);
			break;
		case 2:
			mDownLoadButton.setSelected(true);
			mDownLoadButton.setText("已安装");
			hideView(mStepOneLinearLayout);
			mStartTwoImageView.setSelected(false);
			mStepOneStatusTextView.setText(R.string.status_finish);
			mOneOKImageView.setVisibility(View.VISIBLE);
			mStepTwoStatusTextView.setText(R.string.status_finish);
			mStepTwoButton.setEnabled(false);
			hideView(mStepTwoLinearLayout);
			mStepTwoContentTextView.setEnabled(false);
			mStartThreeImageView.setSelected(true);
			mTwoOKImageView.setVisibility(View.VISIBLE);
			// The step-two text is rebuilt because mOpenCount may have changed since initData
			// built it.
			String title = getString(R.string.integral_two_title, mDays, mCount,
					mOpenCount);
			int start = title.lastIndexOf("" + mOpenCount);
			mStepTwoContentTextView.setText(Globals.createSpannableText(title,
					start, start + 1, getResources().getColor(R.color.red)));
			mStepThreeButton.setEnabled(true);
			mStepThreeContentTextView.setEnabled(true);
			showView(mStepThreeLinearLayout);
			break;
		case 3:
			mDownLoadButton.setSelected(true);
			mStepOneStatusTextView.setText(R.string.status_finish);
			mDownLoadButton.setText("已安装");
			hideView(mStepOneLinearLayout);
			mStartTwoImageView.setSelected(false);
			mStepTwoStatusTextView.setText(R.string.status_finish);
			mStepTwoButton.setText(R.string.status_finish);
			mStepTwoButton.setEnabled(false);
			hideView(mStepTwoLinearLayout);
			mStepTwoContentTextView.setEnabled(false);
			mStartThreeImageView.setSelected(false);
			// title and start are the variables declared in the case 2 branch; both cases share
			// the switch block's scope.
			title = getString(R.string.integral_two_title, mDays, mCount,
					mOpenCount);
			start = title.lastIndexOf("" + mOpenCount);
			mStepTwoContentTextView.setText(Globals.createSpannableText(title,
					start, start + 1, getResources().getColor(R.color.red)));
			mStepThreeStatusTextView.setText(R.string.status_finish);
			mStepThreeButton.setText(R.string.status_finish);
			mStepThreeButton.setEnabled(false);
			mStepThreeContentTextView.setEnabled(false);
			hideView(mStepThreeLinearLayout);
			mThreeOKImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the selected state on the layout and its direct children, undoing hideView; nested
	 * descendants keep their state.
	 */
	private void showView(LinearLayout ll) {
		if (ll != null) {
			ll.setSelected(false);
			int count = ll.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = ll.getChildAt(i);
				childView.setSelected(false);
			}
		}
	}

	/**
	 * Marks the layout and its direct children as selected, which switchStep uses for finished or
	 * inactive panels.
	 */
	private void hideView(LinearLayout ll) {
		if (ll != null) {
			ll.setSelected(true);
			int count = ll.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = ll.getChildAt(i);
				childView.setSelected(true);
			}
		}
	}

	/**
	 * Fetches the game details on a GetThread; 108 is the message code that mHandler matches.
	 */
	private void requestGameDetail() {
		String url = "http://data.gamehub.example/YouXi.ashx"
				+ "?action=getgameforwebmobilebyproductid";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productid", mProductID);
		url = getUrlWithParam(url, params);
		new GetThread(mActivity, 108, url, mHandler).start();
	}

	/**
	 * Built when the activity is constructed, so it runs on the main thread and can update views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 108:
				mGame = (Game) msg.obj;
				// A download URL passed in the Intent overrides the one from the server, so
				// downloads use it.
				if (!TextUtils.isEmpty(mDownloadUrl)) {
					mGame.setDownloadUrl(mDownloadUrl);
				}
				String imagUrl = mGame.getIconUrl();
				loadImage(imagUrl, mGamePicImageView, px50, px50, null);

				// The star image is looked up by resource name, "s" followed by the star value.
				int resources = Globals.createDrawableByIdentifier(mActivity, "s" + mGame.getStar());
				String versionSize = getString(R.string.game_verion_size,
						mGame.getVersion(), mGame.getFileSize());
				mNameTextView.setText(mGame.getName());
				mStarImageView.setImageResource(resources);
				mVersionSizeTextView.setText(versionSize);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Rechecks the header button each time the screen returns, for example after a download or
		// the installer: an installed game switches to OPEN, else a queued item with status 3
		// switches to INSTALL, else the status stays as it was.
		if (isOpen) {
			mDownLoadButton.setSelected(true);
			mDownLoadButton.setEnabled(false);
			mDownLoadButton.setText("已完成");
		} else {
			mDownLoadButton.setSelected(false);
			mDownLoadButton.setEnabled(true);
			if (isInstalled(mProductID)) {
				mTaskStatus = TaskStatus.OPEN;
				mDownLoadButton.setText("打开");
			} else {
				DownLoadItem item = mDownLoadEnqueue
						.getDownLoadItem(mProductID, 1);
				if (item != null && item.getStatus() == 3) {
					mApkPath = item.getPath();
					mDownLoadButton.setSelected(false);
					mDownLoadButton.setEnabled(true);
					mTaskStatus = TaskStatus.INSTALL;// 准备安装
					mDownLoadButton.setText("安装");
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the launched game returns, only a still-installed package triggers the
		// participation request and locks the header.
		if (requestCode == REQUEST_CODE_OPEN) {
			if (isInstalled(mProductID)) {
				isOpen = true;
				requestTakeIntegral(); // 请求服务器
			}
		}
	}

	/**
	 * Header button actions in the order a game moves through them.
	 */
	enum TaskStatus {
		DOWNLOAD, INSTALL, OPEN
	}

}
