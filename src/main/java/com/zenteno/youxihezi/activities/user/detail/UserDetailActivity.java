/*
 * Shows one user's profile. It reads the user id from the launching Intent, fetches the user's
 * info, then fills the header and builds three paged lists (topics, integral log, check-ins) that
 * share one scroll view and one loading bar. Control runs onCreate, then setupView, then
 * requestUserDetail; only when that request returns a non-null UserInfo does initData run,
 * creating the lists and adapters and asking for the first topic page. Tab clicks switch mType and
 * show one list, and reaching the scroll bottom asks for the next page of whichever list mType
 * names. The isLoad flag and the three page counters are shared by the scroll listener, the tab
 * listener and the request callbacks.
 */
package com.zenteno.youxihezi.activities.user.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.bbs.ReplyListActivity;
import com.zenteno.youxihezi.activities.user.RecordAdapter;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.JiFenLog;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.MyCheckIn;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.model.json.UserProfile;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.LoadMoreView;
import com.zenteno.youxihezi.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserDetailActivity extends BaseActivity {

	/**
	 * Intent extra holding the int id of the user to show; onCreate falls back to 0 when it is
	 * absent.
	 */
	public static final String PARAM_ID = "user_id";

	public static final String PARAM_TYPE = "user_type";

	public static final String MEDAL_MANAGER = "7";

	public static final String MEDAL_SUPERVISOR = "8";

	private Fragment mFragment;

	private ImageView mLogoImageView;

	private ImageView mLevelImageView;

	private TextView mUserNameTextView;

	private LoadMoreView mTopicLoadMoreView;

	private LoadMoreView mLogLoadMoreView;

	private LoadMoreView mSignLoadMoreView;

	private LinearLayout mLoadMoreLinearLayout;
	
	private LinearLayout mUserManagerLinearLayout;
	
	private LinearLayout mUserMedalLinearLayout;

	private int mUserID;

	private List<Topic> mTopicList;

	private UserTopicAdapter mTopicAdapter;

	private List<JiFenLog> mIntegralList;

	private RecordAdapter mLogAdapter;

	private List<MyCheckIn> mCheckInList;

	private SignAdapter mSignAdapter;

	private UserInfo mUserInfo;

	/**
	 * Header avatar size in pixels, computed from 100dp in setupView.
	 */
	private int px100;

	/**
	 * 30dp in pixels, used as both width and height of the author avatars in the topic rows.
	 */
	private int px30;

	/** 1: topics, 3: integral log, 4: check-ins */
	private int mType = 1;

	private TextView mTopicTextView;

	private TextView mIntegralTextView;

	private TextView mSignTextView;

	/**
	 * True while a list request is in flight; the bottom-of-scroll listener skips paging while it
	 * is set, so only one page is requested at a time, and both request callbacks clear it.
	 */
	private boolean isLoad = false;

	public int getUserLogoWidth() {
		return px30;
	}

	/**
	 * Total topic count from the user info; requestList compares the loaded topic list against it
	 * to decide whether more pages exist, so it is only usable after the user-detail request has
	 * succeeded.
	 */
	public int getTopicCount() {
		return mUserInfo.getBBSTopicNums();
	}

	public int getJiFenCount() {
		return mUserInfo.getJiFen();
	}

	public int getCheckInCount() {
		return mUserInfo.getCheckInNums();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);

		mUserID = getIntent().getIntExtra(PARAM_ID, 0);

		setupView();

	}

	private void setupView() {
		((TextView) findViewById(R.id.common_title))
				.setText("用户资料页");
		mLogoImageView = (ImageView) findViewById(R.id.user_detail_pic);
		mLevelImageView = (ImageView) findViewById(R.id.user_detail_level);
		mUserNameTextView = (TextView) findViewById(R.id.user_detail_name);

		mLoadMoreLinearLayout = (LinearLayout) findViewById(R.id.loading_more);
		mUserManagerLinearLayout=(LinearLayout)findViewById(R.id.user_medal_manager);
		mUserMedalLinearLayout=(LinearLayout)findViewById(R.id.user_medal);
		findViewById(R.id.user_topic).setOnClickListener(mOnClickListener);
		mTopicTextView = (TextView) findViewById(R.id.user_topic_count);
		findViewById(R.id.user_integral).setOnClickListener(mOnClickListener);
		mIntegralTextView = (TextView) findViewById(R.id.user_integral_count);
		
		findViewById(R.id.user_sign).setOnClickListener(mOnClickListener);
		mSignTextView = (TextView) findViewById(R.id.user_sign_count);

		mScrollView = (MyScrollView) findViewById(R.id.user_detail_scroll);
		// Each bottom hit raises the page counter of the current tab before requesting, e.g. the
		// topic tab at page 1 asks for page 2; a failed request lowers the counter again.
		mScrollView.setOnBottomListener(new MyScrollView.onBottomListener() {
			@Override
			public void onBottom() {
				if (!isLoad) {
					if (mType == 1) {
						mTopicPage++;
						mTopicLoadMoreView.showLoadingState();
						requestList(mType, mTopicPage);
					} else if (mType == 3) {
						mLogPage++;
						mLogLoadMoreView.showLoadingState();
						requestList(mType, mLogPage);
					} else if (mType == 4) {
						mSignPage++;
						mSignLoadMoreView.showLoadingState();
						requestList(mType, mSignPage);
					}
				}
			}
		});

		px100 = Constant.dip2px(mActivity, 100);
		px30 = Constant.dip2px(mActivity, 30);

		// The lists and their adapters are created only after this request succeeds, inside
		// initData.
		requestUserDetail();

	}

	private void initData() {
		// The cache file name is the part of the avatar URL after the last slash, e.g. a/b.png
		// gives b.png; with no slash lastIndexOf is -1, so the whole URL is used.
		String name = mUserInfo.getAvatarUrl().substring(
				mUserInfo.getAvatarUrl().lastIndexOf("/") + 1);
		downloadImage(mLogoImageView, name, mUserInfo.getAvatarUrl(), px100,
				px100);

		// The level badge is the drawable named lv plus the level id, e.g. level 5 uses lv5.
		mLevelImageView.setImageResource(Globals.createDrawableByIdentifier(
				mActivity, "lv" + mUserInfo.getLevelID()));

		mUserNameTextView.setText(mUserInfo.getName());

		mTopicTextView.setText(mUserInfo.getBBSTopicNums() + "");
		mIntegralTextView.setText(mUserInfo.getJiFen() + "");
		mSignTextView.setText(mUserInfo.getCheckInNums() + "");
		
		// Medals arrive as one comma-separated string and each entry becomes its own image view,
		// so "2,5" adds two icons; a null or empty string adds none.
		if(!TextUtils.isEmpty(mUserInfo.getMedals())){
			String[] medals=mUserInfo.getMedals().split("\\,");
			for(int i=0;i<medals.length;i++){
				ImageView medalImageView=createMedalImageView(medals[i]);
				mUserMedalLinearLayout.addView(medalImageView);
			}
		}

		// Only setupTopic sends a request, for the first topic page; the log and check-in lists
		// stay empty until their tabs are opened.
		setupTopic();
		setupLog();
		setupSign();
	}

	/**
	 * The topic tab is the default: it is marked selected and recorded in mViewID so the tab
	 * listener can deselect it later.
	 */
	private void setupTopic() {
		mTopicList = new ArrayList<Topic>();
		mTopicAdapter = new UserTopicAdapter(mActivity, mTopicList,
				getUserLogoWidth(), getUserLogoWidth());
		mTopicLoadMoreView = (LoadMoreView) findViewById(R.id.topic_list);

		mTopicLoadMoreView.setAdapter(mTopicAdapter);

		mTopicLoadMoreView
				.setOnItemLoadClickListener(new LoadMoreView.OnItemLoadClickListener() {
					@Override
					public void setOnItemLoadClick(int position, Object object,
							View view) {
						Topic topic = (Topic) object;
						// Tapping a topic opens its reply list, titled with the plate name looked
						// up by the topic's game id, or a fixed public-area title when no plate is
						// stored.
						Plate mPlate = new EnshrineManager(mActivity)
								.getPlate(topic.getGameID() + "");

						Intent intent = new Intent(mActivity,
								ReplyListActivity.class);
						intent.putExtra("TOPIC", topic.getID());
						intent.putExtra("TOPIC_title",
								mPlate == null ? "公共区" : mPlate.getName());
						intent.putExtra("TOPIC_GAME",
								topic.getGameID() + "");

						startActivity(intent);

					}
				});

		mViewID = R.id.user_topic;
		findViewById(mViewID).setSelected(true);

		showLoadView();
		requestList(mType, mTopicPage);
	}

	private void setupLog() {
		mLogLoadMoreView = (LoadMoreView) findViewById(R.id.log_list);

		mIntegralList = new ArrayList<JiFenLog>();
		mLogAdapter = new RecordAdapter(mActivity, mIntegralList);
		mLogAdapter.showLine(true);
		mLogLoadMoreView.setAdapter(mLogAdapter);
	}

	private void setupSign() {
		mCheckInList = new ArrayList<MyCheckIn>();
		mSignAdapter = new SignAdapter(mActivity, mCheckInList);
		mSignLoadMoreView = (LoadMoreView) findViewById(R.id.sign_list);
		mSignLoadMoreView.setAdapter(mSignAdapter);
	}

	/**
	 * Next page number for each list, starting at 1; raised by the scroll listener and lowered
	 * again on failure.
	 */
	private int mTopicPage = 1;

	private int mLogPage = 1;

	private int mSignPage = 1;

	/**
	 * Id of the currently selected tab view; 0 until setupTopic sets it.
	 */
	private int mViewID;

	private MyScrollView mScrollView;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicking the tab already selected changes no selection; clicking another selects it
			// and, when a previous tab is known (mViewID > 0), deselects that one.
			if (v.getId() != mViewID) {
				v.setSelected(true);
			}

			if (mViewID > 0 && v.getId() != mViewID) {
				findViewById(mViewID).setSelected(false);
			}

			switch (v.getId()) {
			case R.id.user_topic:
				// No request here, because setupTopic already loaded the first topic page.
				mType = 1;

				showView(mTopicLoadMoreView);
				goneView(mLogLoadMoreView);
				goneView(mSignLoadMoreView);
				break;
			case R.id.user_integral:
				mType = 3;

				// The log and check-in lists fetch their current page only on first open, while
				// still empty; later openings reuse what was loaded.
				if (mIntegralList.isEmpty()) {
					showLoadView();
					requestList(mType, mLogPage);
				}
				
				goneView(mTopicLoadMoreView);

				showView(mLogLoadMoreView);
				goneView(mSignLoadMoreView);
				break;
			case R.id.user_sign:
				mType = 4;

				if (mCheckInList.isEmpty()) {
					showLoadView();
					requestList(mType, mSignPage);
				}

				goneView(mTopicLoadMoreView);
				goneView(mLogLoadMoreView);
				showView(mSignLoadMoreView);
				break;
			}

			mViewID = v.getId();
		}
	};

	/**
	 * Requests one page of 10 entries of the given list type for this user and appends the result
	 * to that list's data.
	 */
	private void requestList(final int type, final int page) {

		isLoad = true;

		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action",
				"getuserprofilebyuserid"));
		// The user id is sent RSA-encrypted through getUserID rather than as the plain number.
		params.add(new BasicNameValuePair("userid", getUserID()));
		params.add(new BasicNameValuePair("size", "10"));
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("type", type + ""));

		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, UserProfile.class,
				1, new RequestListener() {

					@Override
					public void onSuccess(Object object) {

						isLoad = false;
						
						UserProfile profile = (UserProfile) object;

						if (profile != null) {
							if (type == 1) {

								mTopicLoadMoreView.removeLoadMoreView();
								mTopicList.addAll(profile.getTopics());
								mTopicAdapter.notifyDataSetChanged();

								// If the list view has no adapter yet it is attached; otherwise
								// the view's children are rebuilt from the grown data.
								if (mTopicLoadMoreView.getAdapter() == null) {
									mTopicLoadMoreView
											.setAdapter(mTopicAdapter);
								} else {
									mTopicLoadMoreView.buildChildView();
								}

								// Topics page against the known total: with 23 topics, after page
								// 1 the size 10 is below 23 so more is offered, and after page 3
								// the size 23 reaches 23 so loading stops.
								boolean loadMore = mTopicList.size() >= getTopicCount() ? false
										: true;

								mTopicLoadMoreView.onLoadComplete(loadMore);
							} else if (type == 3) {

								mLogLoadMoreView.removeLoadMoreView();
								mIntegralList.addAll(profile.getJiFenLog());
								mLogAdapter.notifyDataSetChanged();

								if (mLogLoadMoreView.getAdapter() == null) {
									mLogLoadMoreView.setAdapter(mLogAdapter);
								} else {
									mLogLoadMoreView.buildChildView();
								}
								// Logs and check-ins have no total, so a full page of 10 means
								// more may follow and a short page, e.g. 7 entries, ends paging.
								boolean loadMore = profile.getJiFenLog().size() == 10;
								mLogLoadMoreView.onLoadComplete(loadMore);
							} else if (type == 4) {

								mSignLoadMoreView.removeLoadMoreView();
								mCheckInList.addAll(profile.getMyCheckIns());
								mSignAdapter.notifyDataSetChanged();

								if (mSignLoadMoreView.getAdapter() == null) {
									mSignLoadMoreView.setAdapter(mSignAdapter);
								} else {
									mSignLoadMoreView.buildChildView();
								}
								boolean loadMore = profile.getMyCheckIns()
										.size() == 10;
								mSignLoadMoreView.onLoadComplete(loadMore);
							}
						}

						// The shared loading bar is hidden for any response, including a null
						// profile.
						hideLoadView();
					}

					@Override
					public void onFailure(String errorMessage) {
						isLoad = false;
						if (type == 1) {
							// A failed page is undone so the next bottom hit asks for it again,
							// e.g. failing page 3 sets the counter back to 2; page 1 stays as is,
							// and load-more stays enabled for a retry.
							if (page > 1) mTopicPage = page - 1;
							mTopicLoadMoreView.onLoadComplete(true);
						} else if (type == 3) {
							if (page > 1) mLogPage = page - 1;
							mLogLoadMoreView.onLoadComplete(true);
						} else if (type == 4) {
							if (page > 1) mSignPage = page - 1;
							mSignLoadMoreView.onLoadComplete(true);
						}
						hideLoadView();
					}
				});
	}

	/**
	 * Fetches the user's info behind a progress dialog; a null result just dismisses the dialog
	 * and leaves the page unfilled, while a failure also shows the error message as a toast.
	 */
	private void requestUserDetail() {

		showProgressDialog("");

		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getuser"));
		params.add(new BasicNameValuePair("UserID", mUserID + ""));
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, UserInfo.class,
				0, new RequestListener() {

					@Override
					public void onSuccess(Object object) {

						goneProgressDialog();

						mUserInfo = (UserInfo) object;

						if (mUserInfo != null) {
							initData();
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						goneProgressDialog();
						showToast(errorMessage);
					}
				});
	}

	public void hideLoadView() {
		goneView(mLoadMoreLinearLayout);
	}

	public void showLoadView() {
		showView(mLoadMoreLinearLayout);
	}

	/**
	 * Encrypts the decimal user id with the RSA public key kept in the app preferences, creating a
	 * new preference helper on each call.
	 */
	public String getUserID() {
		AppPeizhiMyPref appPeizhimMyPref = new AppPeizhiMyPref(mActivity);

		return RsaHelper.encryptDataFromStr(mUserID + "",
				appPeizhimMyPref.getRsapbk());
	}

}
