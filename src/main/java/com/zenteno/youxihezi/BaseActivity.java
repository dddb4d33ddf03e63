/*
 * Shared base for the app's screens. onCreate adds each instance to a static list and builds the
 * per-screen helpers (download queue, history store, async image loader) that later methods rely
 * on, and onDestroy undoes this, so helpers that touch those objects only work between the two.
 * The other methods are tools subclasses call directly: toasts and one reused progress dialog,
 * request builders that pass a URL, parameters, result class and a 0/1 mode to RequestTask, image
 * loading, navigation intents, and forum widgets. Subclasses hook in by overriding selectPlate and
 * getLoginInfo.
 */
package com.zenteno.youxihezi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zenteno.youxihezi.activities.BigPictureActivity;
import com.zenteno.youxihezi.activities.bbs.PlateAdapter;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.user.UserLoginActivity;
import com.zenteno.youxihezi.activities.user.detail.UserDetailActivity;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.databses.HistoryManager;
import com.zenteno.youxihezi.model.EnshrineArticle;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.MyFavIDToID;
import com.zenteno.youxihezi.model.MyPhoneInfo;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.json.Enshrine;
import com.zenteno.youxihezi.model.json.EnshrineArticleList;
import com.zenteno.youxihezi.model.json.EnshrineList;
import com.zenteno.youxihezi.model.json.GameList;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 所有界面的基类：提示、进度框、网络请求、图片加载、下载、论坛版块等公共方法
 */
public class BaseActivity extends FragmentActivity {

	/** 所有未销毁的界面，崩溃时统一关闭 */
	public static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Set to this in onCreate, so it stays null until super.onCreate has run in a subclass.
	 */
	public BaseActivity mActivity;
	/**
	 * Width in pixels, read once in onCreate; it sets the swipe distance, the plate popup width
	 * and the topic image maximum width.
	 */
	public int screenWidth;
	/** 右滑关闭：按下时的x坐标和需要滑过的距离 */
	public float x, finish_x;
	/**
	 * Built over the content resolver in onCreate; isDownLoaded and setDownLoadButton query it, so
	 * they must not run before onCreate.
	 */
	public EnqueueManager mDownLoadEnqueue;
	public HistoryManager mHistoryManager;
	/** 服务器要求强制更新 */
	public boolean isForced;

	/**
	 * Created lazily by the first showProgressDialog call and then reused, so every overload
	 * updates the same dialog instead of stacking new ones.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Per-screen loader for downloadImage; its executor is shut down in onDestroy, so it is not
	 * usable after that.
	 */
	private AsyncGameImageLoader mImageLoader;
	/**
	 * Time of the last first back press in pressAgainOut; it starts at 0, so the first press
	 * always takes the toast branch.
	 */
	private long mExitTime;

	// 网游分类：服务器分类ID、名称、图标
	public static final int[] wangyouId = { 1, 2, 3, 4, 5, 6 };
	/**
	 * Parallel to wangyouId and wangyouPic: index i in all three describes one category, and
	 * getGameCategoryText depends on that pairing, so the arrays must keep the same length and
	 * order.
	 */
	public static final String[] wangyouNames = { "角色扮演", "动作格斗", "策略战争", "休闲竞技", "卡牌游戏", "棋牌游戏" };
	public static final int[] wangyouPic = { R.drawable.category_1, R.drawable.category_2,
			R.drawable.category_3, R.drawable.category_4,
			R.drawable.category_5, R.drawable.category_6 };

	// 单机分类：服务器分类ID、名称、图标
	public static final int[] danjiId = { 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
			33, 34, 35 };
	/**
	 * Same pairing as danjiId and danjiPic, 15 entries each; ids 21 to 35 do not overlap the
	 * online ids 1 to 6.
	 */
	public static final String[] danjiNames = { "角色扮演", "动作冒险", "休闲益智", "策略塔防",
			"体育竞速", "射击游戏", "棋牌游戏", "飞行空战", "宠物养成", "模拟经营", "音乐舞蹈",
			"格斗快打", "跑酷闯关", "卡牌策略", "儿童教育" };
	public static final int[] danjiPic = { R.drawable.category_21, R.drawable.category_22,
			R.drawable.category_23, R.drawable.category_24,
			R.drawable.category_25, R.drawable.category_26,
			R.drawable.category_27, R.drawable.category_28,
			R.drawable.category_29, R.drawable.category_30,
			R.drawable.category_31, R.drawable.category_32,
			R.drawable.category_33, R.drawable.category_34,
			R.drawable.category_35 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removed again in onDestroy, so the list holds only screens not yet destroyed;
		// pressAgainOut finishes all of them.
		activities.add(this);
		mActivity = this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// A third of the screen width; the int division truncates before widening to float, so
		// 1080 px gives 360.
		finish_x = screenWidth / 3;
		mDownLoadEnqueue = new EnqueueManager(getContentResolver());
		mHistoryManager = new HistoryManager(this);
		mImageLoader = new AsyncGameImageLoader();
	}

	@Override
	protected void onDestroy() {
		// Dismisses first so the dialog does not stay attached to a window that is going away.
		goneProgressDialog();
		// Stops the image loader's worker threads for this screen.
		mImageLoader.shutDownExecutorService();
		activities.remove(this);
		super.onDestroy();
	}

	// 提示和进度框

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.loading));
	}

	public void showProgressDialog(int resId) {
		showProgressDialog(getString(resId));
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	/**
	 * All shorter overloads end here, with cancelable true unless given.
	 */
	public void showProgressDialog(String msg, boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(cancelable);
		// Skipped when already visible or when the screen is finishing; a repeat call while
		// visible only updates the message and cancelable flag.
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void goneProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void dismisProgressDialog() {
		goneProgressDialog();
	}

	// 视图

	public void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public void goneView(View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * Enables the view; enableView below is the one that disables it.
	 */
	public void ableView(View v) {
		v.setEnabled(true);
	}

	/** 禁用 */
	public void enableView(View v) {
		v.setEnabled(false);
	}

	/**
	 * Inflates with no parent, so the root layout parameters from the XML are not applied until
	 * the view is added somewhere.
	 */
	public View inflatView(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	public String getEditTextStr(EditText et) {
		return et.getEditableText().toString().trim();
	}

	// 网络请求

	/**
	 * 在 url 后追加 &key=value
	 */
	public String getUrlWithParam(String url, Map<String, Object> params) {
		// Example: "a.ashx" with {id=5} becomes "a.ashx?id=5", and "a?x=1" with the same map
		// becomes "a?x=1&id=5".
		StringBuilder sb = new StringBuilder(url);
		if (!url.contains("?")) {
			sb.append("?");
		}
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Looks at the last character so no '&' is added straight after '?' or after an
			// existing '&'.
			char last = sb.charAt(sb.length() - 1);
			if (last != '?' && last != '&') {
				sb.append("&");
			}
			// Values are UTF-8 encoded, a null value becomes the text "null" through
			// String.valueOf, and keys are appended without encoding; if encoding throws, the
			// value is left empty.
			String value = "";
			try {
				value = URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8");
			} catch (Exception ex) {
			}
			sb.append(e.getKey()).append("=").append(value);
		}
		return sb.toString();
	}

	/**
	 * The fourth RequestTask argument is 0 here, as in requestGet, and 1 in requestPost; the task
	 * is not stored, so constructing it is the whole call.
	 */
	public void requestGameList(String url, RequestListener listener) {
		new RequestTask(url, null, GameList.class, 0, listener);
	}

	public void requestGameList(String url, Class<?> cla, RequestListener listener) {
		new RequestTask(url, null, cla, 0, listener);
	}

	public void requestGameList(String url, List<BasicNameValuePair> params, RequestListener listener) {
		new RequestTask(url, params, GameList.class, 0, listener);
	}

	public void requestGet(String url, Map<String, String> params, Class<?> cla, RequestListener listener) {
		new RequestTask(url, toPairs(params), cla, 0, listener);
	}

	public void requestPost(String url, Map<String, String> params, Class<?> cla, RequestListener listener) {
		new RequestTask(url, toPairs(params), cla, 1, listener);
	}

	/**
	 * A null map yields an empty list rather than null.
	 */
	private List<BasicNameValuePair> toPairs(Map<String, String> params) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	/**
	 * 检查更新的参数(手机信息)。save 为 true 时把手机信息保存到配置
	 */
	public List<NameValuePair> postUpdate(AppPeizhiMyPref pref, boolean save, String rsapbk) {
		MyPhoneInfo info = new MyPhoneInfo();
		int versionCode = 0;
		String versionName = "";
		// If the package lookup fails, the version code stays 0 and the version name empty.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Configuration config = getResources().getConfiguration();
		// Phone and AnonymousUserId are always sent empty.
		info.setPhone("");
		info.setDeviceManufacturer(Build.MANUFACTURER);
		info.setDeviceName(Build.MODEL);
		info.setDeviceFirmwareVersion(Build.VERSION.RELEASE);
		info.setDeviceHardwareVersion(Build.HARDWARE);
		// PowerSource is read from the preference store, so it is whatever was saved there
		// earlier.
		info.setPowerSource(pref.getString("PowerSource"));
		info.setIsKeyboardPresent(config.keyboard != Configuration.KEYBOARD_NOKEYS);
		info.setIsKeyboardDeployed(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
		info.setAnonymousUserId("");
		info.setDeviceUniqueID(Globals.getDeviceID(this));
		info.setAppUri(getPackageName());
		info.setReqClient("Android");
		info.setReqClientCode(versionCode);
		info.setReqClientVersion(versionName);
		// Saving happens before the parameter list is built, so the stored info holds the plain
		// device ID.
		if (save) {
			pref.saveMyPhoneInfo(info);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Phone", info.getPhone()));
		params.add(new BasicNameValuePair("DeviceManufacturer", info.getDeviceManufacturer()));
		params.add(new BasicNameValuePair("DeviceName", info.getDeviceName()));
		params.add(new BasicNameValuePair("DeviceFirmwareVersion", info.getDeviceFirmwareVersion()));
		params.add(new BasicNameValuePair("DeviceHardwareVersion", info.getDeviceHardwareVersion()));
		params.add(new BasicNameValuePair("PowerSource", info.getPowerSource()));
		// Booleans are sent as the strings "true" or "false".
		params.add(new BasicNameValuePair("IsKeyboardPresent", "" + info.isIsKeyboardPresent()));
		params.add(new BasicNameValuePair("IsKeyboardDeployed", "" + info.isIsKeyboardDeployed()));
		params.add(new BasicNameValuePair("AnonymousUserId", info.getAnonymousUserId()));
		// Only the device ID is encrypted, with the RSA public key passed in; every other field is
		// sent as is.
		params.add(new BasicNameValuePair("DeviceUniqueID",
				RsaHelper.encryptDataFromStr(info.getDeviceUniqueID(), rsapbk)));
		params.add(new BasicNameValuePair("AppUri", info.getAppUri()));
		params.add(new BasicNameValuePair("ReqClient", info.getReqClient()));
		params.add(new BasicNameValuePair("ReqClientVersionCode", "" + info.getReqClientCode()));
		params.add(new BasicNameValuePair("ReqClientVersion", info.getReqClientVersion()));
		return params;
	}

	/**
	 * 登录后从服务器取回我的收藏(游戏、帖子、文章)，替换本地收藏表
	 */
	public void updateFavData(final int id, final String userid) {
		// The three favorite types are fetched one after another, each request started in the
		// previous success callback, and favs collects them all. The local table is written only
		// after the third succeeds; a failure at any step just logs and ends the chain, leaving
		// the stored favorites untouched.
		final List<MyFavIDToID> favs = new ArrayList<MyFavIDToID>();
		requestFavs(userid, "1", EnshrineList.class, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				// addFavs tolerates a null result or null list, adding nothing.
				addFavs(favs, (EnshrineList) result, 1);
				requestFavs(userid, "2", EnshrineList.class, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						addFavs(favs, (EnshrineList) result, 2);
						requestFavs(userid, "3", EnshrineArticleList.class, new RequestListener() {

							@Override
							public void onSuccess(Object result) {
								EnshrineArticleList list = (EnshrineArticleList) result;
								if (list != null && list.getList() != null) {
									for (EnshrineArticle a : list.getList()) {
										favs.add(createFav(a.getID(), a.getArticleID(), 3));
									}
								}
								new EnshrineManager(getApplicationContext()).insertEnshrine(favs, id);
							}

							@Override
							public void onFailure(String errorMsg) {
								Globals.log(errorMsg);
							}
						});
					}

					@Override
					public void onFailure(String errorMsg) {
						Globals.log(errorMsg);
					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				Globals.log(errorMsg);
			}
		});
	}

	/**
	 * Asks for page 1 with size 1000, so at most the first 1000 favorites of each type come back;
	 * mode 1 is used, as in requestPost.
	 */
	private void requestFavs(String userid, String type, Class<?> cla, RequestListener listener) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getmyfavs"));
		params.add(new BasicNameValuePair("UserID", userid));
		params.add(new BasicNameValuePair("size", "1000"));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("type", type));
		new RequestTask("http://data.appserver.example/YouXi.ashx", params, cla, 1, listener);
	}

	private void addFavs(List<MyFavIDToID> favs, EnshrineList list, int type) {
		if (list != null && list.getList() != null) {
			for (Enshrine e : list.getList()) {
				favs.add(createFav(e.getID(), e.getToID(), type));
			}
		}
	}

	private MyFavIDToID createFav(int favID, int toID, int type) {
		MyFavIDToID fav = new MyFavIDToID();
		fav.setID(favID);
		fav.setToID(toID);
		fav.setType(type);
		return fav;
	}

	// 微游

	public boolean isLogin() {
		// Checks the weigame login user, which is separate from the user that getLoginInfo
		// returns.
		return DataUtils.getWeigameLoginUser(this) != null;
	}

	public String LoginUrl() {
		return "http://data.gamebox.example/CloudGame.ashx?action=login";
	}

	/**
	 * 获取RSA公钥，保存为微游加密用的 RSA_DATA
	 */
	public void requestWeigameRsa() {
		// On success the trimmed response is stored as the weigame RSA key; a null or empty
		// response leaves any earlier key in place.
		new RequestTask("http://www.romhub.example/api/GetRsaKey?", new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				if (result != null && !TextUtils.isEmpty(result.toString())) {
					DataUtils.putWeigameRsaStr(getApplicationContext(), DataUtils.WEIGAME_RSA_DATA,
							result.toString().trim());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				Globals.log(errorMsg);
			}
		});
	}

	// 图片

	public void loadImage(String url, ImageView imageView, int width, int height, DisplayImageOptions options) {
		// A target size is passed only when both sides are positive; otherwise null lets the image
		// loader size the image itself.
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, size, null, null);
	}

	public void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void loadImg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 下载图片并以 fileName 缓存到本地(fileName 为空时用url的摘要)
	 */
	public void downloadImage(final ImageView imageView, String fileName, final String url, int width,
			int height) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (TextUtils.isEmpty(fileName)) {
			fileName = Globals.encode(url);
		}
		// The tag marks which URL the view currently wants; the callback below sets the bitmap
		// only if the tag still matches, so a late download cannot overwrite a newer image.
		imageView.setTag(url);
		// A bitmap returned at once is shown straight away; a null return leaves the later
		// callback to show the image.
		Bitmap bitmap = mImageLoader.loadDrawable(this, url, new AsyncGameImageLoader.GameImageCallback() {

			@Override
			public void imageLoaded(String imageUrl, Bitmap bitmap) {
				if (bitmap != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}, fileName, width, height);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	// 分享和跳转

	public void share(String url, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		// The shared text is the content, a space, then the URL.
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	public void startActivityForLogin(int requestCode) {
		startActivityForResult(new Intent(this, UserLoginActivity.class), requestCode);
	}

	public void startActivityForGameDetail(int gameId) {
		Intent intent = new Intent(this, GameDetailActivity.class);
		intent.putExtra(GameDetailActivity.PARAM_GAME_ID, gameId);
		startActivity(intent);
	}

	public void startUserDetailActivity(int userId) {
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra(UserDetailActivity.PARAM_ID, userId);
		startActivity(intent);
	}

	/**
	 * 从相册选择图片，结果在 onActivityResult 的 101 中
	 */
	public void startImageActivity() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 101);
	}

	/**
	 * 2秒内再按一次返回键退出
	 */
	public void pressAgainOut() {
		// Example: a press at time t shows the toast and stores t; another press before t+2000 ms
		// exits, while one at t+2500 shows the toast again and restarts the window.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			showToast("再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			// Iterates a copy so removals made in onDestroy cannot disturb the loop.
			for (Activity a : new ArrayList<Activity>(activities)) {
				a.finish();
			}
			finish();
		}
	}

	// 下载

	public boolean isInstalled(String pkgName) {
		return FileUtil.isInstalled(this, pkgName);
	}

	public boolean isDownLoaded(String pkgName, int type) {
		return mDownLoadEnqueue.isDownLoaded(pkgName, type);
	}

	public void downLoadApk(Game game) {
		DownLoadHelper.getInstance(this).startDownload(game);
	}

	public void downLoadDataPackage(Game game) {
		DownLoadHelper.getInstance(this).startDownloadDataPackage(game);
	}

	/**
	 * 已在下载队列中的禁用
	 */
	public void setDownLoadButton(String pkgName, Button button) {
		// Always checks type 1; a queued item is shown selected and disabled together, and a free
		// one unselected and enabled.
		boolean downLoaded = isDownLoaded(pkgName, 1);
		button.setSelected(downLoaded);
		button.setEnabled(!downLoaded);
	}

	/**
	 * Online categories are searched first, then single-player ones; an unknown id returns an
	 * empty string.
	 */
	public String getGameCategoryText(int categoryId) {
		for (int i = 0; i < wangyouId.length; i++) {
			if (wangyouId[i] == categoryId) {
				return wangyouNames[i];
			}
		}
		for (int i = 0; i < danjiId.length; i++) {
			if (danjiId[i] == categoryId) {
				return danjiNames[i];
			}
		}
		return "";
	}

	// 用户和积分

	/**
	 * 当前登录用户，子类可覆盖
	 */
	public LoginInfo getLoginInfo() {
		return DataUtils.getLoginUser(this);
	}

	public void setMyIntegralText(TextView textView, String integral) {
		String textStr = getString(R.string.integral_my, integral);
		// Colors from just after the first full-width colon to the end; if no colon is found,
		// indexOf gives -1 and the start becomes 0, coloring the whole string.
		int start = textStr.indexOf("：") + 1;
		int color = getResources().getColor(R.color.red);
		textView.setText(Globals.createSpannableText(textStr, start, textStr.length(), color));
	}

	/**
	 * 给两段文字分别着色
	 */
	public static SpannableString createSpannableText(String text, int start1, int end1, int start2, int end2,
			int color, int endColor) {
		SpannableString ss = new SpannableString(text);
		// Both spans are exclusive at their edges, so text inserted at a boundary is not colored;
		// each range must lie within the text.
		ss.setSpan(new ForegroundColorSpan(color), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(endColor), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	// 勋章

	/**
	 * medals 为逗号分隔的勋章id
	 */
	public void createMedal(String medals, LinearLayout layout) {
		// Cleared first so repeated calls replace the medals instead of appending.
		layout.removeAllViews();
		if (TextUtils.isEmpty(medals)) {
			return;
		}
		// Example: "3, 5" gives two icons, the resources named medal3 and medal5, since each id is
		// trimmed.
		for (String medal : medals.split(",")) {
			layout.addView(createMedalImageView(medal));
		}
	}

	public ImageView createMedalImageView(String medal) {
		// Each icon is an 18 dp square with a 2 dp right margin.
		int size = Constant.dip2px(this, 18);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = Constant.dip2px(this, 2);
		iv.setLayoutParams(lp);
		iv.setImageResource(Globals.createDrawableByIdentifier(this, "medal" + medal.trim()));
		return iv;
	}

	// 论坛

	/**
	 * 帖子图片，点击查看大图
	 */
	public void createTopicImages(final List<String> pictures, LinearLayout layout) {
		// Cleared first so a reused layout shows only this topic's images.
		layout.removeAllViews();
		int margin = Constant.dip2px(this, 4);
		for (String url : pictures) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = margin;
			iv.setLayoutParams(lp);
			iv.setAdjustViewBounds(true);
			// With adjustViewBounds, capping the width at the screen width keeps each image's
			// aspect ratio.
			iv.setMaxWidth(screenWidth);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this, BigPictureActivity.class);
					// No position is passed, so the viewer always opens at the first picture
					// whichever image was tapped.
					intent.putStringArrayListExtra("list", new ArrayList<String>(pictures));
					startActivity(intent);
				}
			});
			layout.addView(iv);
			loadImg(url, iv);
		}
	}

	public List<Plate> getHistoryList() {
		return mHistoryManager.getHistoryList();
	}

	/**
	 * 版块选择弹窗：最近访问的版块和全部版块
	 */
	public void showTopicPopup(String plateId, View anchor) {
		// Recent plates come first, then all plates, in one list; a plate can appear in both
		// parts.
		final List<Plate> list = new ArrayList<Plate>(getHistoryList());
		list.addAll(new EnshrineManager(this).getPlateList());
		ListView listView = new ListView(this);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new PlateAdapter(this, list, getLayoutInflater(), plateId));
		// Half the screen wide; the last argument makes the popup focusable.
		final PopupWindow popup = new PopupWindow(listView, screenWidth / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so touches outside can dismiss the popup.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				Plate p = list.get(position);
				// Only plates with a positive game id are recorded in the history.
				if (p.getGameID() > 0) {
					mHistoryManager.insertHistory(p);
				}
				// The game id is passed as a string, to be handled by the subclass's override.
				selectPlate("" + p.getGameID(), p.getName());
			}
		});
		popup.showAsDropDown(anchor);
	}

	/**
	 * 选择版块后回调，由子类实现
	 */
	public void selectPlate(String plateId, String name) {
	}
}
