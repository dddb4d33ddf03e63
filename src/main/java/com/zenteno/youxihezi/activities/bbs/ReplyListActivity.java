/*
 * Shows one forum topic with its paged replies, and lets the user reply, attach one image,
 * favorite the topic, share it and open the linked game. onCreate wires the views, then
 * requestTopicDetailAndReplyList fetches a page. The first successful response becomes mTopic and
 * initData builds the header, and each page's replies are then appended to mReplyList. Game
 * details arrive through a GetThread and mHandler, while a reply with an image goes from
 * uploadFile through mUpLoadHandler to sendReply, which appends a locally built Reply on success.
 * mPath, mImageUrl and mReplyStr are shared across these steps and reset only after a successful
 * send, and setParams puts the result Intent returned to the caller.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.face.FaceManager;
import com.zenteno.youxihezi.face.FaceRelativeLayout;
import com.zenteno.youxihezi.model.FileInfo;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Reply;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.TopicDetail;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.HttpUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.BackButton;
import com.zenteno.youxihezi.views.LoadMoreView;
import com.zenteno.youxihezi.views.MyScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 回复列表页面
 */
@SuppressWarnings("deprecation")
public class ReplyListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key for the title shown in the header, also kept as the initial plate name; the topic
	 * id itself is read from the "TOPIC" extra.
	 */
	public static final String PARAM_TOPIC_TITLE = "TOPIC_title";
	public static final String PARAM_TOPIC_ID = "TOPIC_ID";
	/**
	 * Request code that makes onActivityResult call refreshData, which restarts the reply list
	 * from page 1.
	 */
	private static final int REQUEST_CODE_REPLY = 1001;

	private TextView mTitleTextView;//话题标题，游戏名称
	private TextView mContentTextView, mAuthorTextView, mDateTextView;
	private TextView mReplyCountTextView;
	private ImageView mUserLogoImageView, mUserLevelImageView; //用户头像和等级
	private LoadMoreView mListView;
	private Button mSendButton, mGameDownLoadButton, mEnshrineButton;//发送回复，下载游戏,收藏
	private EditText mContentEditText;
	private LinearLayout mTopicImageLinearLayout;

	//回帖相关
	private TextView mReplyEditorTextView;//小编回复
	private LinearLayout mMedalLinearLayout;
	private TextView mDeviceTextView;
	private FaceRelativeLayout mFaceRelativeLayout;//表情选择layout

	//游戏相关
	private RelativeLayout mGameRelativeLayout;
	private ImageView mGameLogoImageView;
	private TextView mGameNameTextView;
	private ImageView mGameStarImageView;
	private TextView mGameSizeTextView;
	private Game mGame;

	private DisplayImageOptions mOptions;
	private List<Reply> mReplyList;
	private ReplyAdapter mReplyAdapter;
	/**
	 * Next page to request; requestTopicDetailAndReplyList sends this value and post-increments
	 * it, and a failed request decrements it back.
	 */
	private int mCurrentPage = 1;
	private MyScrollView mScrollView;
	private int mTopicID;
	/**
	 * True while fewer replies are loaded than the topic's reply count; recomputed after every
	 * successful page.
	 */
	private boolean hasNextPage;
	private boolean isFav;
	private String mPlateName, mPlateID;
	/**
	 * Set by selectPlate so that setParams returns the chosen plate instead of the topic id.
	 */
	private boolean hasChangePlate = false;
	/**
	 * True while a page request is in flight; the scroll-to-bottom listener checks it so that
	 * scrolling does not start a second request.
	 */
	private boolean isLoad = false;

	public int px24, px32, px50;
	/**
	 * Computed from 200 and 280 dip respectively in setupView and handed to ReplyAdapter.
	 */
	private int px120, px200;
	/**
	 * Null until the first successful detail response; it is stored once, and later pages only
	 * append replies.
	 */
	private Topic mTopic;
	private String mTitle;
	private InputMethodManager mInputMethodManager;
	private LoginInfo mLogin;
	/**
	 * mContent is the text to send, mPath the picked local image, mImageUrl the URL returned by
	 * the upload, and mReplyStr the "回复:" prefix inserted by replyToUser.
	 */
	private String mContent, mImageUrl, mPath, mReplyStr;
	/**
	 * ID of the reply being answered, sent as ToReplyID; 0 when no reply is targeted.
	 */
	private int mReplyToID;

	/**
	 * Marker appended to the input after an image is picked; on send, its presence decides whether
	 * the image is uploaded first, and it is stripped from the text before sending.
	 */
	private static final String FLAG_IMAGE = "【图片】";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reply_list);
		// Avatar options: the default logo shows while loading, for empty URLs and on failure,
		// with memory and disk caching and RGB_565 bitmaps.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_logo)
				.showImageForEmptyUri(R.drawable.user_default_logo).showImageOnFail(R.drawable.user_default_logo)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		setupView();
	}

	private void setupView() {
		Intent params = getIntent();
		// Topic id from the "TOPIC" extra, 0 when the extra is missing.
		mTopicID = params.getIntExtra("TOPIC", 0);
		mPlateName = mTitle = params.getStringExtra(PARAM_TOPIC_TITLE);
		// Plate id from the "TOPIC_GAME" extra; the title popup uses it and setParams returns it.
		mPlateID = params.getStringExtra("TOPIC_GAME");

		mTitleTextView = (TextView) findViewById(R.id.common_title);
		mTitleTextView.setText(mTitle);
		mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_topic_list, 0);
		mTitleTextView.setCompoundDrawablePadding(5);
		mTitleTextView.setVisibility(View.VISIBLE);
		// The header title opens the plate popup through the common_title case in onClick.
		mTitleTextView.setOnClickListener(this);

		((BackButton) findViewById(R.id.bt_back)).setOnBackListener(new BackButton.OnBackListener() {
			@Override
			public void onBack(View v) {
				// The back button also stores the result intent, as onBackPressed does.
				setParams();
			}
		});

		mEnshrineButton = (Button) findViewById(R.id.btn_enshrine);
		mEnshrineButton.setVisibility(View.VISIBLE);
		mEnshrineButton.setOnClickListener(this);

		//上传图片和表情
		findViewById(R.id.reply_add_img).setOnClickListener(this);
		findViewById(R.id.reply_add_face).setOnClickListener(this);

		ImageView shareImageView = (ImageView) findViewById(R.id.bt_share);
		shareImageView.setOnClickListener(this);
		shareImageView.setVisibility(View.VISIBLE);

		mSendButton = (Button) findViewById(R.id.btn_send_reply);
		mSendButton.setOnClickListener(this);

		mContentEditText = (EditText) findViewById(R.id.reply_content);
		mContentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the input closes the emoji panel if it is open; returning false lets the
				// EditText still handle the touch.
				if (mFaceRelativeLayout.isShown())
					mFaceRelativeLayout.toggleFaceView();
				return false;
			}
		});
		mReplyCountTextView = (TextView) findViewById(R.id.reply_count);

		mScrollView = (MyScrollView) findViewById(R.id.reply_scroll);
		mScrollView.setOnBottomListener(new MyScrollView.onBottomListener() {

			@Override
			public void onBottom() {
				// Loads only when no request is pending; each call advances mCurrentPage.
				if (!isLoad) {
					mListView.showLoadingState();
					requestTopicDetailAndReplyList();
				}
			}
		});
		// From here on, mTitleTextView points at the topic title inside the body; the header view
		// keeps the text and click listener set above.
		mTitleTextView = (TextView) findViewById(R.id.reply_topic_title);
		mContentTextView = (TextView) findViewById(R.id.reply_topic_content);
		mAuthorTextView = (TextView) findViewById(R.id.reply_topic_author);
		mAuthorTextView.setOnClickListener(this);

		mDateTextView = (TextView) findViewById(R.id.reply_topic_date);
		mUserLogoImageView = (ImageView) findViewById(R.id.reply_topic_logo);
		mUserLogoImageView.setOnClickListener(this);
		mUserLevelImageView = (ImageView) findViewById(R.id.reply_topic_level);

		mListView = (LoadMoreView) findViewById(R.id.reply_list);
		mListView.setOnLoadMoreClickListener(new LoadMoreView.OnLoadMoreClickListener() {

			@Override
			public void onLoadMore() {
				requestTopicDetailAndReplyList();
			}
		});

		mTopicImageLinearLayout = (LinearLayout) findViewById(R.id.reply_topic_iv);

		mGameRelativeLayout = (RelativeLayout) findViewById(R.id.reply_topic_game);
		mGameRelativeLayout.setOnClickListener(this);
		mGameLogoImageView = (ImageView) findViewById(R.id.reply_topic_game_pic);
		mGameNameTextView = (TextView) findViewById(R.id.reply_topic_game_name);
		mGameStarImageView = (ImageView) findViewById(R.id.reply_topic_game_star);
		mGameSizeTextView = (TextView) findViewById(R.id.reply_topic_game_version);
		mGameDownLoadButton = (Button) findViewById(R.id.reply_topic_game_download);
		mGameDownLoadButton.setOnClickListener(this);

		mReplyEditorTextView = (TextView) findViewById(R.id.reply_editor);

		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.reply_face_ll);
		mFaceRelativeLayout.setEditTextComponent(mContentEditText);

		mMedalLinearLayout = (LinearLayout) findViewById(R.id.reply_user_medal);
		mMedalLinearLayout.setOnClickListener(this);
		mDeviceTextView = (TextView) findViewById(R.id.reply_user_device);

		// Converted once here; px32 sizes the author avatar and px50 the game icon.
		px24 = Constant.dip2px(mActivity, 24);
		px32 = Constant.dip2px(mActivity, 32);
		px50 = Constant.dip2px(mActivity, 50);
		px120 = Constant.dip2px(mActivity, 200);
		px200 = Constant.dip2px(mActivity, 280);

		mInputMethodManager = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
		// Both callbacks of the first request dismiss this dialog.
		showProgressDialog(R.string.loading);
		requestTopicDetailAndReplyList();
	}

	private void initData() {
		// Runs once, on the first successful response; mTopic and its user must be non-null.
		UserInfo user = mTopic.getTopicUser();

		mTitleTextView.setText(mTopic.getTitle());
		if (!TextUtils.isEmpty(mTopic.getContent())) {
			mContentTextView.setText(FaceManager.getInstance().getExpressionString(this,
					mTopic.getContent()));
		} else {
			mContentTextView.setText(mTopic.getContent());
		}
		if (mTopic.getIsBest() > 0) {
			// Each flag greater than zero appends an inline icon, so the best, recommended and top
			// icons appear in that order. The drawable resource id is written as the img src and
			// passed to TopicImageGetter.
			mTitleTextView.append(Html.fromHtml("&nbsp;<img src=\"" + R.drawable.hot_place_mini
					+ "\">&nbsp;", new TopicImageGetter(mActivity), null));
		}
		if (mTopic.getIsCommend() > 0) {
			mTitleTextView.append(Html.fromHtml("&nbsp;<img src=\"" + R.drawable.recommend_place_mini
					+ "\">&nbsp;", new TopicImageGetter(mActivity), null));
		}
		if (mTopic.getIsTop() > 0) {
			mTitleTextView.append(Html.fromHtml("&nbsp;<img src=\"" + R.drawable.top_mini + "\">&nbsp;",
					new TopicImageGetter(mActivity), null));
		}
		String logoUrl = user.getAvatarUrl();
		loadImage(logoUrl, mUserLogoImageView, px32, px32, mOptions);
		// Level badge resource is looked up by name: "v" plus the level id, so level 3 gives "v3".
		mUserLevelImageView.setImageResource(Globals.createDrawableByIdentifier(mActivity,
				"v" + mTopic.getTopicUser().getLevelID()));
		mDateTextView.setText(FileUtil.formateStandardDateTime(mTopic.getCreateDate()));
		if (!TextUtils.isEmpty(mTopic.getDeviceName())) {
			mDeviceTextView.setText(getString(R.string.topic_device_name, mTopic.getDeviceName()));
		}

		// The "(楼主)" suffix is colored red, from the first "(" to the end of the string.
		String userText = getString(R.string.game_topic_author, user.getName()) + "(楼主)";
		int color = getResources().getColor(R.color.red);
		mAuthorTextView.setText(Globals.createSpannableText(userText, userText.indexOf("("),
				userText.length(), color));
		createMedal(user.getMedals(), mMedalLinearLayout);

		// The reply list and adapter are created here, so pages can only be appended after this
		// first call.
		mReplyList = new ArrayList<Reply>();

		mReplyAdapter = new ReplyAdapter(this, mReplyList, getLayoutInflater(), px120, px200);
		mListView.setAdapter(mReplyAdapter);

		//图片
		if (!mTopic.getPictures().isEmpty()) {
			showView(mTopicImageLinearLayout);
			createTopicImages(mTopic.getPictures(), mTopicImageLinearLayout);
		} else {
			goneView(mTopicImageLinearLayout);
		}
		//游戏
		if (mTopic.getToGameID() > 0) {
			// A linked game is fetched asynchronously; the result arrives in mHandler with what
			// 130.
			requestGameDetail(mHandler, 130,
					mTopic.getToGameID() + "");
		}
		// Empty-list prompt: characters 13 onward ("立即回复") are made clickable to focus the input.
		createReplyTextSpannable(mListView.getNullTextView(), "还没有人回复？抢沙发...立即回复");
		//小编回复
		if (!TextUtils.isEmpty(mTopic.getReplyContent())) {
			showView(mReplyEditorTextView);
			// Only the text after the full-width colon is drawn red.
			initTextView(mReplyEditorTextView, Color.RED, "小编回复：" + mTopic.getReplyContent());
		} else {
			goneView(mReplyEditorTextView);
		}
		mReplyCountTextView.setText(mTopic.getReplyCount() + "");

		//是否收藏
		LoginInfo info = DataUtils.getLoginUser(mActivity);
		// Favorite state is read from the local EnshrineManager store, with type 2, for the
		// logged-in user; logged-out users see the button unselected.
		if (null != info) {
			isFav = new EnshrineManager(mActivity).isFav(mTopicID, 2, info.getId());
			mEnshrineButton.setSelected(isFav);
		}
	}

	private void requestTopicDetailAndReplyList() {
		// Set before the request and cleared in both callbacks.
		isLoad = true;
		String action = "gettopicbyidandreply";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		// Post-increment: the first call sends page 1 and leaves the counter at 2.
		params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
		params.add(new BasicNameValuePair("size", "15"));
		params.add(new BasicNameValuePair("TopicID", mTopicID + ""));

		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, TopicDetail.class, 1, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				goneProgressDialog();
				hasNextPage = false;
				// The footer is removed before rows are appended; onLoadComplete then receives
				// whether more pages remain.
				mListView.removeLoadMoreView();
				TopicDetail td = (TopicDetail) result;

				// Only the first response initializes the header; later responses contribute only
				// their replies.
				if (null == mTopic) {
					mTopic = td;
					initData();
				}
				if (td.getReplies() != null && !td.getReplies().isEmpty()) {
					mReplyList.addAll(td.getReplies());
					mReplyAdapter.notifyDataSetChanged();
					if (mListView.getAdapter() == null)
						mListView.setAdapter(mReplyAdapter);
					else
						mListView.buildChildView();
				}
				// Example: with 30 replies loaded and a reply count of 40, hasNextPage is true; at
				// 40 of 40 it becomes false.
				hasNextPage = mReplyList.size() < td.getReplyCount();
				mListView.onLoadComplete(hasNextPage);
				isLoad = false;
			}

			@Override
			public void onFailure(String errorMsg) {
				goneProgressDialog();
				// Undoes the post-increment so that a retry requests the same page.
				mCurrentPage--;
				isLoad = false;
				showToast(errorMsg);
			}
		});
	}

	/**
	 * Remembers the target reply, pre-fills the input with "回复:" and the user's name, puts the
	 * cursor at the end, then toggles the keyboard.
	 */
	public void replyToUser(Reply r) {
		mReplyToID = r.getID();
		mReplyStr = "回复:" + r.getReplyUser().getName() + "  ";
		mContentEditText.setText(mReplyStr);
		mContentEditText.setSelection(mReplyStr.length());

		mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void initTextView(TextView tv, int color, String source) {
		// Start is just after the first "："; for "小编回复：abc" that is index 5, so only "abc" is
		// colored. Without a "：", indexOf gives -1 and the whole string is colored.
		int start = source.indexOf("：") + 1;
		int end = source.length();
		SpannableString ss = new SpannableString(source);
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	private void createReplyTextSpannable(TextView tv, final String source) {
		// Fixed offset matching the prompt passed from initData: 7 + 3 + 3 characters precede
		// "立即回复", so only those last four characters are clickable and underlined.
		final int start = 13;
		final int end = source.length();
		SpannableString ss = new SpannableString(source);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				mContentEditText.setFocusable(true);
				mContentEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The ClickableSpan receives taps only with LinkMovementMethod set.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(ss);
	}

	/**
	 * Builds a GET URL with action getgameforwebmobile and the id, then runs it on a GetThread
	 * that reports to the given handler with the given what code.
	 */
	public void requestGameDetail(Handler handler, int what, String gameID) {

		String actionString = "getgameforwebmobile";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", gameID);
		String urlString = getUrlWithParam("http://data.gamebox.example/YouXi.ashx" + "?action=" + actionString, paramsMap);
		GetThread getThread = new GetThread(mActivity, what, urlString, handler);
		getThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only game-detail messages are handled; msg.obj must be a Game.
			if (msg.what != 130) {
				return;
			}
			mGame = (Game) msg.obj;
			String imagUrl = mGame.getIconUrl();
			// Cache name for the icon: id 12, version "1.2.3" and pinyin "abc" give
			// "small_12_1_2_3_abc". replaceAll takes a regex, so "\\." matches a literal dot.
			String name = "small_" + mGame.getID() + "_" + mGame.getVersion().replaceAll("\\.", "_")
					+ "_" + mGame.getNamePinYin();
			// Star image resource named "s" plus the star value.
			int imageRes = Globals.createDrawableByIdentifier(mActivity, "s" + mGame.getStar());
			String version = getString(R.string.game_verion_size, mGame.getVersion(),
					mGame.getFileSize());

			switch (msg.what) {
			case 130:
				showView(mGameRelativeLayout);
				downloadImage(mGameLogoImageView, name, imagUrl, px50, px50);
				mGameNameTextView.setText(mGame.getName());
				mGameStarImageView.setImageResource(imageRes);
				mGameSizeTextView.setText(version);
				setDownLoadButton(mGame.getProductID(), mGameDownLoadButton);
				break;
			}
		}
	};

	/**
	 * 刷新评论列表
	 */
	private void refreshData() {
		// Resets paging and clears the loaded rows; the header stays because mTopic is already
		// set, so the next response only refills replies.
		mCurrentPage = 1;
		mReplyList.clear();
		mReplyAdapter.notifyDataSetChanged();
		mListView.removeAllViews();
		requestTopicDetailAndReplyList();
	}

	@Override
	public void selectPlate(String plateID, String name) {
		// Returns the chosen plate to the caller at once and closes the screen; hasChangePlate
		// also makes setParams return the plate.
		hasChangePlate = true;
		mPlateName = name;
		mPlateID = plateID;
		Intent intent = new Intent();
		intent.putExtra("game", mPlateName);
		intent.putExtra("game_id", mPlateID);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.reply_add_img:
			startImageActivity();
			break;
		case R.id.reply_add_face:
			// The keyboard is hidden before the emoji panel is toggled.
			mInputMethodManager.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
			mFaceRelativeLayout.toggleFaceView();
			break;
		case R.id.btn_send_reply:
			mLogin = DataUtils.getLoginUser(mActivity);
			if (mLogin == null) {
				// When not logged in, this opens login and sends nothing.
				startActivityForLogin(1);
				return;
			}
			mContent = mContentEditText.getEditableText().toString();
			if (TextUtils.isEmpty(mContent)) {
				showToast("回复内容不可以为空哦？");
				return;
			}
			mInputMethodManager.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
			showProgressDialog("发送中...", false);
			// Stays disabled until sending finishes; the callbacks in sendReply re-enable it.
			mSendButton.setEnabled(false);
			if (mFaceRelativeLayout.isShown())
				mFaceRelativeLayout.toggleFaceView();

			// If the user deleted the "回复:" prefix, the reply is no longer aimed at that user and
			// ToReplyID falls back to 0.
			if (!TextUtils.isEmpty(mReplyStr) && mContent.lastIndexOf(mReplyStr) == -1) {
				mReplyToID = 0;
			}
			// Uploads only when the marker is still in the text and an image was picked. The
			// marker is removed, and sendReply runs after the upload through mUpLoadHandler.
			if (mContent.indexOf(FLAG_IMAGE) >= 0 && !TextUtils.isEmpty(mPath)) {
				mContent = mContent.replace(FLAG_IMAGE, "");
				uploadFile(mPath);
				return;
			}
			sendReply();
			break;
		case R.id.bt_share:
			String content = mTopic.getContent();
			// Share text is cut to the first 50 characters.
			if (!TextUtils.isEmpty(content) && content.length() > 50) {
				content = content.substring(0, 50);
			}
			share(Constant.getTopicPage(mTopic.getID()), content);
			break;
		case R.id.common_title:
			showTopicPopup(mPlateID, v);
			break;
		case R.id.btn_enshrine:
			LoginInfo info = DataUtils.getLoginUser(mActivity);
			if (null != info) {
				// Current state is re-read from the local store, and the button flips at once.
				// Each callback sets the final state, so a failed request restores the previous
				// selection.
				isFav = new EnshrineManager(mActivity).isFav(mTopicID, 2, info.getId());
				v.setSelected(isFav ? false : true);
				if (isFav) {
					ActivityUtils.cancelEnshrine(mActivity, mTopicID, 2, info.getId(),
							info.getUserid(), new RequestListener() {
								@Override
								public void onSuccess(Object result) {
									v.setSelected(false);
								}

								@Override
								public void onFailure(String errorMsg) {
									v.setSelected(true);
								}
							});
				} else {
					ActivityUtils.enshrine(mActivity, mTopicID, 2, info.getId(), info.getUserid(),
							new RequestListener() {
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
				break;
			} else {
				// When logged out, favoriting opens login instead.
				startActivityForLogin(1);

			}
			break;
		case R.id.reply_topic_game:
			startActivityForGameDetail(mTopic.getToGameID());
			break;
		case R.id.reply_topic_game_download:
			DownLoadHelper.getInstance(mActivity).startDownload(mGame);
			// Marked selected and disabled once the download starts.
			v.setSelected(true);
			v.setEnabled(false);
			break;
		case R.id.reply_topic_logo:
		case R.id.reply_topic_author:
		case R.id.reply_user_medal:
			// Avatar, author name and medals each open the topic author's profile.
			startUserDetailActivity(mTopic.getUserID());
			break;

		default:
			break;
		}
	}

	/**
	 * Posts mContent, mImageUrl as Pictures and mReplyToID as ToReplyID; mLogin must already be
	 * set by the send click.
	 */
	private void sendReply() {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "createreplynew"));
		params.add(new BasicNameValuePair("Content", mContent));
		params.add(new BasicNameValuePair("ToGameID", "0"));
		params.add(new BasicNameValuePair("Userid", mLogin.getUserid()));
		params.add(new BasicNameValuePair("DeviceID", Globals.getDeviceID(mActivity)));
		params.add(new BasicNameValuePair("DeviceName", Globals.getDeviceName()));
		params.add(new BasicNameValuePair("Pictures", mImageUrl));
		params.add(new BasicNameValuePair("ImageUrl", ""));
		params.add(new BasicNameValuePair("TopicID", mTopicID + ""));
		params.add(new BasicNameValuePair("ToReplyID", mReplyToID + ""));

		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, Integer.class, 1, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				goneProgressDialog();
				mSendButton.setEnabled(true);
				Integer finish = (Integer) result;
				// A positive result means success. The negative values listed are server codes,
				// each mapped to its message, and anything else gets the generic failure text.
				if (finish > 0) {
					Reply r = new Reply();
					r.setContent(mContent);
					// The local Reply is dated with the current time in milliseconds, so it shows
					// without reloading the page.
					r.setCreateDate(System.currentTimeMillis() + "");
					r.setDeviceName(Globals.getDeviceName());
					// A picture is attached only when both the local path and the uploaded URL are
					// present.
					if (!TextUtils.isEmpty(mPath) && !TextUtils.isEmpty(mImageUrl)) {
						ArrayList<String> list = new ArrayList<String>();
						list.add(mImageUrl);
						r.setPictures(list);
					}
					// In the local level score a reply weighs 1 and a topic 3, so 2 topics and 4
					// replies give getLevel(10).
					int bbsReply = DataUtils.getInt(mActivity, "BBS_REPLY") + 1;
					DataUtils.putInt(mActivity, "BBS_REPLY", bbsReply); //记录回复数
					int bbsTopic = DataUtils.getInt(mActivity, "BBS_TOPIC");
					DataUtils.putInt(mActivity, "user_level",
							DataUtils.getLevel(bbsTopic * 3 + bbsReply));
					UserInfo info = new UserInfo();
					info.setAvatarUrl(mLogin.getAvatarUrl());
					info.setName(mLogin.getUserName());
					info.setLevelID(mLogin.getLevel());
					info.setMedals(mLogin.getMedals());
					r.setReplyUser(info);

					mReplyList.add(r);
					mReplyAdapter.notifyDataSetChanged();
					// When this is the first reply, the child at index 0 is removed before the
					// rows are built.
					if (mReplyList.size() == 1)
						mListView.removeViewAt(0);
					mListView.buildChildView();
					showToast("发表成功");
					mSendButton.setEnabled(true);
					// Resets all reply state, so the next send is a plain reply with no image and
					// no target.
					mContentEditText.setText("");
					mPath = "";
					mImageUrl = "";
					mReplyToID = 0;
					mReplyStr = "";

				} else if (finish == -2) {
					showToast("回复失败，您的设备已被禁止回复");
				} else if (finish == -3) {
					showToast("回复失败，您所在网络的IP已被禁止回复");
				} else if (finish == -4) {
					showToast("您回复的速度过快，5秒后再来");
				} else if (finish == -100) {
					showToast("数据库异常");
				} else if (finish == -200) {
					showToast("未知异常");
				} else {
					showToast("发表失败，等会再试试吧");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				goneProgressDialog();
				mSendButton.setEnabled(true);
				showToast(errorMsg);
			}
		});
	}

	/**
	 * Runs on the main thread for uploadFile. what 1 means the upload returned a URL, and the
	 * reply is sent; what 2 carries the path and offers a retry, while cancelling sends the reply
	 * anyway.
	 */
	private Handler mUpLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendReply();
				break;
			case 2:
				final String path = (String) msg.obj;
				ExitDialog dialog = new ExitDialog(mActivity).setTiltleTextView("上传失败，再试试？")
						.setOKButton("再试试").setCancelButton("取消");
				dialog.setOnOKListener(new ExitDialog.OnOKListener() {
					@Override
					public void onOK() {
						uploadFile(path);
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						sendReply();
					}
				});
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Uploads on a background thread with form name "filename". The result goes straight into
	 * mImageUrl, and an empty result counts as failure.
	 */
	private void uploadFile(final String path) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInfo info = new FileInfo();
				info.setName("filename");
				info.setFile(new File(path));
				Map<String, String> params = new HashMap<String, String>();
				params.put("UserID", mLogin.getUserid());
				params.put("action", "topicreplypic");
				mImageUrl = HttpUtils.httpPost("http://userpic.gamebox.example/Upload.ashx", params, info);
				if (!TextUtils.isEmpty(mImageUrl)) {
					Message msg = mUpLoadHandler.obtainMessage(1);
					mUpLoadHandler.sendMessage(msg);
				} else {
					Message msg = mUpLoadHandler.obtainMessage(2);
					msg.obj = path;
					mUpLoadHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the reply screen reloads the whole list.
		if (REQUEST_CODE_REPLY == requestCode) {
			refreshData();
		} else if (101 == requestCode) {
			// Request code 101 is the image picker; a null Intent means nothing was picked.
			if (data == null)
				return;
			mPath = Globals.importImage(this, data);
			// The marker shows in the input that an image is attached; "hi" becomes "hi【图片】", with
			// the cursor at the end.
			mContent = mContentEditText.getEditableText().toString() + FLAG_IMAGE;
			mContentEditText.setText(mContent);
			mContentEditText.setSelection(mContent.length());
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the emoji panel; a later press leaves the screen, after setParams.
		if (mFaceRelativeLayout.getVisibility() == View.VISIBLE)
			mFaceRelativeLayout.toggleFaceView();
		else {
			setParams();
			super.onBackPressed();
		}
	}

	/**
	 * Sets the result Intent for the caller without finishing the activity.
	 */
	private void setParams() {
		LoginInfo info = DataUtils.getLoginUser(mActivity);
		if (null != info) {
			boolean flag = new EnshrineManager(mActivity).isFav(mTopicID, 2, info.getId());
			Intent intent = new Intent();
			// For a loaded topic that is not a favorite, its id is returned with RESULT_OK.
			if (!flag && mTopic != null) {
				intent.putExtra("id", mTopic.getID());
				setResult(RESULT_OK, intent);
			}
		}
		// A plate change calls setResult later, so its intent replaces the topic-id one.
		if (hasChangePlate) {
			Intent intent = new Intent();
			intent.putExtra("game", mPlateName);
			intent.putExtra("game_id", mPlateID);
			setResult(RESULT_OK, intent);
		}
	}
}
