/*
 * Shows the signed-in user's profile and a badge with the number of installed games that have
 * updates, and routes taps to settings, login, profile, game list, gift packages, topics,
 * favourites and points screens. The login user is reread from DataUtils in setupView, in onResume
 * and after a successful login result, and setLoginUser then fills or resets the profile views.
 * The update count lives in the shared Constant.APPUPDATENUM. It is either reused, recomputed by
 * updateMygame from a cached JSON file matched against Constant.MyGames, or shown again when the
 * receiver registered in onCreate and unregistered in onDestroy gets its broadcast. An avatar
 * upload runs from the image picker result through uploadFile, which scales the image and writes
 * it as JPEG, then upload, which posts it on a worker thread, then mHandler, which updates the
 * logo on the main thread.
 */
package com.zenteno.youxihezi.activities.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.SetActivity;
import com.zenteno.youxihezi.activities.user.enshrine.EnshrineActivity;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.model.FileInfo;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.threads.QueryInstallGame;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the logged-in user's id is passed to the package, topic and favourites
	 * screens; UserCommentActivity reads it back with the same key.
	 */
	public static final String PARAMS_USER_ID = "user_id";

	/**
	 * Both the login screen and the profile-settings screen are started with REQUEST_CODE_LOGIN,
	 * so either one returning RESULT_OK makes onActivityResult reload the login user.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;
	private static final int REQUEST_CODE_IMPORT = 2;
	private static final int REQUEST_CODE_GAME = 3;

	private LinearLayout mUserLevelLinearLayout;
	private ImageView mLevelImageView;
	private TextView mNameTextView;
	private TextView mJiFenTextView;
	private TextView mExperienceTextView;
	private ImageView mLogoImageView;
	private TextView mGameTextView;
	private LinearLayout mMedalLinearLayout;
	private LinearLayout mUserMedalLinearLayout;
	/**
	 * 100dp converted to pixels; used as the target width and height both when decoding a picked
	 * avatar and when downloading the stored one.
	 */
	private int px100;
	private LoginInfo mLogin;

	/**
	 * Built as a field initializer, so it is bound to the looper of the thread constructing the
	 * activity; it receives the upload outcome with what 1, arg1 1 for a non-empty server reply,
	 * and obj the scaled bitmap.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is hidden for every message before the outcome is checked.
			goneProgressDialog();

			if (msg.what == 1) {
				if (msg.arg1 > 0) {
					mLogoImageView.setImageBitmap((Bitmap) msg.obj);
					showToast("上传成功！");
				} else {
					showToast("上传失败，请稍后再试！");
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		// Installed games are scanned only while the shared list is empty, so coming back to this
		// screen does not rescan.
		if (Constant.MyGames.isEmpty()) {
			// 扫描已安装的游戏，更新数由getmygames的回复广播过来
			new QueryInstallGame(this).run();
		}
		// Registered here so that it pairs with the unregisterReceiver call in onDestroy.
		registerReceiver(mUpdateReceiver, new IntentFilter("com.zenteno.youxihezi.appupdatenumnumchanged"));

		setupView();
		// A positive count computed elsewhere is reused as is; otherwise it is recomputed from the
		// cached update file.
		if (Constant.APPUPDATENUM > 0) {
			int updateNum = Constant.APPUPDATENUM;
			setUpdateNumber(updateNum);
		} else {
			updateMygame(this);
		}
	}

	private void setupView() {
		mUserLevelLinearLayout = (LinearLayout) findViewById(R.id.user_level_ll);
		mLevelImageView = (ImageView) findViewById(R.id.user_level);
		mNameTextView = (TextView) findViewById(R.id.user_name);
		mLogoImageView = (ImageView) findViewById(R.id.user_logo);
		mGameTextView = (TextView) findViewById(R.id.user_center_game_number);
		mJiFenTextView = (TextView) findViewById(R.id.user_jifen);
		mExperienceTextView = (TextView) findViewById(R.id.user_experience);
		mMedalLinearLayout = (LinearLayout) findViewById(R.id.user_medals);
		mUserMedalLinearLayout = (LinearLayout) findViewById(R.id.user_medals_ll);

		findViewById(R.id.user_center_settings).setOnClickListener(this);
		findViewById(R.id.user_info).setOnClickListener(this);
		findViewById(R.id.user_logo).setOnClickListener(this);
		findViewById(R.id.user_game).setOnClickListener(this);
		findViewById(R.id.user_package).setOnClickListener(this);
		findViewById(R.id.user_topic).setOnClickListener(this);
		findViewById(R.id.user_collection).setOnClickListener(this);
		findViewById(R.id.user_coin).setOnClickListener(this);
		findViewById(R.id.user_intergel).setOnClickListener(this);

		px100 = Constant.dip2px(mActivity, 100);

		mLogin = DataUtils.getLoginUser(mActivity);
		// The argument is true when nobody is logged in, selecting the reset branch of
		// setLoginUser.
		setLoginUser(mLogin == null);
		setUpdateNumber(Constant.APPUPDATENUM);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_center_settings:
			startActivity(new Intent(mActivity, SetActivity.class));
			break;
		case R.id.user_info:
			if (mLogin == null) {
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				Intent userIntent = new Intent(mActivity, UserSettingActivity.class);
				startActivityForResult(userIntent, REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.user_logo:
			// Without a login the user is sent to log in first; otherwise the system picker is
			// opened for any image type.
			if (mLogin == null) {
				startActivityForLogin(REQUEST_CODE_LOGIN);
			} else {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_IMPORT);
			}
			break;
		case R.id.user_game:
			startActivityForResult(new Intent(this, MygameActivity.class), REQUEST_CODE_GAME);
			break;
		case R.id.user_package:
			if (mLogin != null) {
				Intent pintent = new Intent(mActivity, UserPackageActivity.class);
				pintent.putExtra(PARAMS_USER_ID, mLogin.getUserid());
				startActivity(pintent);
			} else {
				startActivityForLogin(REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.user_topic:
			if (mLogin != null) {
				Intent cintent = new Intent(mActivity, UserCommentActivity.class);
				cintent.putExtra(PARAMS_USER_ID, mLogin.getUserid());
				startActivity(cintent);
			} else {
				startActivityForLogin(REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.user_collection:
			if (mLogin == null) {
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				Intent enshrineIntent = new Intent(mActivity, EnshrineActivity.class);
				enshrineIntent.putExtra(PARAMS_USER_ID, mLogin.getUserid());
				startActivity(enshrineIntent);
			}
			break;
		case R.id.user_intergel:
			if (mLogin == null) {
				startActivityForLogin(REQUEST_CODE_LOGIN);
			} else {
				startActivity(new Intent(mActivity, IntegralRecordActivity.class));
			}
			break;		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK rereads the user, so a cancelled login leaves mLogin as it was.
		if (REQUEST_CODE_LOGIN == requestCode && resultCode == RESULT_OK) {
			mLogin = DataUtils.getLoginUser(mActivity);
			setLoginUser(mLogin == null);
			
		} else if (REQUEST_CODE_IMPORT == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				// Globals.importImage turns the picker result into a local file path for
				// uploadFile.
				final String path = Globals.importImage(this, data);
				uploadFile(path);

			}
		}
		else if (requestCode == REQUEST_CODE_GAME) {
			int updateNum = Constant.APPUPDATENUM;
			setUpdateNumber(updateNum);
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 */
	private void uploadFile(String path) {
		// An empty path is ignored without a dialog or a toast.
		if (!TextUtils.isEmpty(path)) {
			String sdPath = FileUtil.getDefaultPath();

			if (!TextUtils.isEmpty(sdPath)) {
				showProgressDialog("上传中...");
				try {
					// 文件名使用用户ID命名
					String fname = mLogin.getId() + path.substring(path.lastIndexOf("."));
					final File file = new File(sdPath, fname);
					// A file left by an earlier upload under the same name is replaced.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);

					final Bitmap bitmap;
					try {
						// Decoded to fit 100dp square bounds, then written as JPEG at quality 80.
						bitmap = Globals.getImageByPath(path, px100, px100);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
					} finally {
						fos.close();
					}

					// 创建files
					final FileInfo info = new FileInfo();
					info.setName("Name");
					info.setFile(file);

					// On this path the progress dialog stays visible until mHandler receives the
					// result.
					upload(info, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					goneProgressDialog();
					showToast("上传失败，请稍后再试！");
				}
			} else {
				showToast("请检查您的sd卡是否挂载");
			}
		}
	}

	@SuppressLint("NewApi")
	private void upload(final FileInfo info, final Bitmap bitmap) {
		try {
			// The network call runs off the main thread, and its result goes back through mHandler
			// because views may only be changed on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("UserID", mLogin.getUserid());
					params.put("action", "userpic");

					String result = HttpUtils.httpPost("http://userpic.example/Upload.ashx", params, info);

					Message msg = mHandler.obtainMessage(1);
					msg.obj = bitmap;
					msg.what = 1;
					// Any non-empty response counts as success; its content is not inspected.
					msg.arg1 = TextUtils.isEmpty(result) ? 0 : 1;
					mHandler.sendMessage(msg);

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void setLoginUser(boolean isExit) {

		if (isExit) {
			mNameTextView.setText("未登录，点击登录");
			mJiFenTextView.setText("");

			goneView(mUserLevelLinearLayout);

			mLogoImageView.setImageResource(R.drawable.user_default_logo);
			
			goneView(mUserMedalLinearLayout);
		} else {
			// Guards the logged-in branch against a null user.
			if (mLogin == null)
				return;

			mNameTextView.setText("" + mLogin.getUserName());

			String text = "积分：" + mLogin.getJiFen();
			// The span starts after the full-width colon so only the number is red: for 120 points
			// the text has length 6, the colon is at index 2, and indexes 3 to 6 are coloured.
			int start = text.indexOf("：") + 1;
			int color = getResources().getColor(R.color.red);
			mJiFenTextView.setText(Globals.createSpannableText(text, start, text.length(), color));

			// Experience is topics times three plus replies: 4 topics and 5 replies give 17.
			mExperienceTextView
					.setText("(经验值:" + (mLogin.getBBSTopicNums() * 3 + mLogin.getBBSReplyNums()) + ")");

			showView(mUserLevelLinearLayout);

			// The level image is looked up by resource name, so level 2 uses the drawable named
			// "lv2".
			mLevelImageView.setImageResource(Globals.createDrawableByIdentifier(mActivity, "lv" + mLogin.getLevel()));

			// The last path segment of the avatar URL becomes the local file name: "a/b.jpg" gives
			// "b.jpg".
			String fname = mLogin.getAvatarUrl().substring(mLogin.getAvatarUrl().lastIndexOf("/") + 1);
			
			mActivity.downloadImage(mLogoImageView, fname, mLogin.getAvatarUrl(), px100, px100);
			
			showView(mUserMedalLinearLayout);
			
			createMedal(mLogin.getMedals(), mMedalLinearLayout);
		}
	}

	@SuppressLint("NewApi")
	private void setUserLogo(String path) {
		Bitmap bitmap = Globals.getImageByPath(path, px100, px100);
		mLogoImageView.setImageBitmap(bitmap);
	}

	/**
	 * Zero or a negative count hides the badge.
	 */
	private void setUpdateNumber(int number) {
		if (number > 0) {
			mGameTextView.setVisibility(View.VISIBLE);
			mGameTextView.setText("" + number);
		} else {
			mGameTextView.setVisibility(View.GONE);
		}
	}
	/**
	 * Reads the cached JSON array stored as "mygameupdate"; an empty result skips the recount, the
	 * sort and the notification.
	 */
	public void updateMygame(Context mContext) {
		String result = FileUtil.getContentFromUserFile(mContext, "mygameupdate");
		if (!"".equals(result)) {
			try {
				// The counter is reset before the recount so that repeated calls do not add up.
				Constant.APPUPDATENUM = 0;
				JSONArray jsonArray = new JSONArray(result);
				for (int j = 0; j < jsonArray.length(); ++j) {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					String productId = jsonObject.getString("ProductID");
					// Each JSON entry is matched against every installed game by ProductID, and a
					// match copies the server name, ID, new version, size, download URL and change
					// notes into that game.
					for(Game appInfo: Constant.MyGames){
						if (appInfo.getProductID().equals(productId)) {
							String version = jsonObject.getString("Version");
							String gameName = jsonObject.getString("Name");
							appInfo.setName(gameName);
							appInfo.setID(jsonObject.getInt("ID"));
							appInfo.setNewVersionName(version);
							appInfo.setFileSize(jsonObject.getString("FileSize"));
							appInfo.setDownloadUrl(Constant.getDownUrl(appInfo.getID(), jsonObject.getString("DownloadUrl"), mContext));
							appInfo.setUpdateContent(jsonObject.getString("UpdateContent"));
							// Counted and flagged only when FileUtil.isMygameUpdate reports the
							// server version as an update to the installed one.
							if (FileUtil.isMygameUpdate(appInfo.getVersion(), version)) {
								Constant.APPUPDATENUM++;
								appInfo.setUpdate(true);
							}
						}
					}
				}
				// A JSONException in the loop skips this refresh and keeps the partial count, but
				// the sort and the notification below still run.
				setUpdateNumber(Constant.APPUPDATENUM);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 将已下载游戏排序显示
			FileUtil.sortMyGames(Constant.MyGames, mContext);
			DownloadImpl.getInstance().notifyAppupdatenumChanged(mContext);
		}

	}

	@Override
	protected void onResume() {
		// Reread on each resume so that a login or logout made on another screen shows here.
		mLogin = DataUtils.getLoginUser(mActivity);
		setLoginUser(mLogin == null);
		super.onResume();
	}

	/**
	 * The broadcast's contents are not read; it only triggers a redisplay of the shared counter.
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setUpdateNumber(Constant.APPUPDATENUM);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// BaseActivity's pressAgainOut replaces the default back behaviour.
		pressAgainOut();
	}
}
