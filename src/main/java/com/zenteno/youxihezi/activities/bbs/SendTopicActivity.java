/*
 * Lets a user write and post a forum topic with an optional picture and linked game. Submit checks
 * login and input and shows a progress dialog. It then posts at once, or first uploads the picture
 * on a worker thread that reports back through a main-thread Handler. Message 1 posts the topic
 * with the returned picture URL; message 2 offers a retry. Activity results and the upload set
 * fields for picture path, game id and picture URL, which sendTopic reads when it builds the
 * request.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.SearchActivity;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.activities.user.ExitDialog.OnOKListener;
import com.zenteno.youxihezi.face.FaceRelativeLayout;
import com.zenteno.youxihezi.model.FileInfo;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.HttpUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发布帖子
 */
public class SendTopicActivity extends BaseActivity implements OnClickListener {

	private EditText mTitleEditText, mContentEdiText;
	private ImageView mPicImageView, mGameImageView;
	private TextView mNameTextView;
	private FaceRelativeLayout mFaceRelativeLayout;
	private LinearLayout mAttachLinearLayout;
	private Handler mHandler;
	/**
	 * The NAME, URL and ID keys are read from the game search result in onActivityResult.
	 */
	public static final String PARAM_TOPIC_GAME = "topic";
	public static final String PARAM_TOPIC_GAME_NAME = "game_icon";
	public static final String PARAM_TOPIC_GAME_URL = "game_URL";
	public static final String PARAM_TOPIC_GAME_ID = "game_id";
	private static final int REQUEST_CODE_GAME = 102;
	/**
	 * Stays "0" when no game was picked and is sent as ToGameID.
	 */
	private String mGameID = "0";
	private String mPlateID = "0";
	/**
	 * Holds the picture URL returned by a successful upload; sendTopic sends it as Pictures.
	 */
	private String mImageUrl;
	/**
	 * Local path of the picked image; when non-empty, submit uploads it before posting.
	 */
	private String mPath;
	/**
	 * px80 holds 40 dp and px50 holds 50 dp in pixels; they size the picture thumbnail and the
	 * game icon.
	 */
	private int px50, px80;
	private LoginInfo mLogin;
	private String mAction, mTitle, mContent;
	private InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic);
		setupView();
	}

	private void setupView() {
		Intent param = getIntent();
		// The plate id from the launching intent is sent as the GameID parameter; mAction decides
		// whether a title is required.
		mPlateID = param.getStringExtra("TOPIC_PLATE");
		mAction = param.getStringExtra("SEND_TOPIC");
		mLogin = DataUtils.getLoginUser(mActivity);
		// The Handler is created on the main thread, so its messages run there and the upload
		// thread can hand off UI work. Message 2 carries the failed path in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						sendTopic();
						break;
					case 2:
						final String path = (String) msg.obj;
						ExitDialog dialog = new ExitDialog(mActivity).setTiltleTextView("上传失败，再试试？").setOKButton("再试试").setCancelButton("取消")
								.setOnOKListener(new OnOKListener() {
									@Override
									public void onOK() {
										uploadFile(path);
									}
								});
						// Cancelling the retry posts the topic without a picture, since the failed
						// upload left mImageUrl empty.
						dialog.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								showToast("正在发送中...");
								sendTopic();
							}
						});
						dialog.show();
						break;
					default:
						break;
				}
			}
		};
		mTitleEditText = (EditText) findViewById(R.id.send_title);
		mContentEdiText = (EditText) findViewById(R.id.send_content);
		mContentEdiText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The face button works only while the content field has focus; losing focus also
				// hides the panel.
				findViewById(R.id.send_topic_face).setEnabled(hasFocus);
				if (!hasFocus) {
					mFaceRelativeLayout.setVisibility(View.GONE);
				}
			}
		});
		mContentEdiText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mFaceRelativeLayout.isShown()) {
					mFaceRelativeLayout.toggleFaceView();
				}
				// Returning false lets the EditText still handle the touch, so cursor and keyboard
				// behave normally after the panel closes.
				return false;
			}
		});

		TextView tv = (TextView) findViewById(R.id.common_title);
		tv.setVisibility(View.VISIBLE);
		tv.setText("取消");
		tv.setOnClickListener(this);

		findViewById(R.id.send_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.send_submit).setOnClickListener(this);
		findViewById(R.id.send_topic_import).setOnClickListener(this);
		findViewById(R.id.send_topic_game).setOnClickListener(this);
		mAttachLinearLayout = (LinearLayout) findViewById(R.id.send_attch);
		mPicImageView = (ImageView) findViewById(R.id.send_iv);
		mGameImageView = (ImageView) findViewById(R.id.send_game_icon);
		mNameTextView = (TextView) findViewById(R.id.send_game_name);

		findViewById(R.id.send_topic_face).setOnClickListener(this);
		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.send_face_ll);
		mFaceRelativeLayout.setEditTextComponent(mContentEdiText);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		px80 = Constant.dip2px(mActivity, 40);
		px50 = Constant.dip2px(mActivity, 50);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_topic_face:
				mInputMethodManager.hideSoftInputFromWindow(mContentEdiText.getWindowToken(), 0);// 隐藏软键盘
				mFaceRelativeLayout.toggleFaceView();
				break;
			case R.id.send_topic_import:
				startImageActivity();
				break;
			case R.id.send_topic_game:
				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("topic", true);
				startActivityForResult(intent, REQUEST_CODE_GAME);
				break;
			case R.id.common_title:
				finish();
				break;
			case R.id.send_submit:
				// Login is read again on each submit, because the user may have logged in after
				// the screen opened. With no login, the login screen opens and nothing is sent.
				LoginInfo info = DataUtils.getLoginUser(mActivity);
				if (info == null) {
					startActivityForLogin(1);
					return;
				}
				mLogin = info;
				mTitle = mTitleEditText.getEditableText().toString();
				mContent = mContentEdiText.getEditableText().toString();

				// A title is required only for the "createtopic" action; content is always
				// required.
				if (TextUtils.isEmpty(mTitle) && "createtopic".equals(mAction)) {
					showToast("请输入标题");
					return;
				}
				if (TextUtils.isEmpty(mContent)) {
					showToast("请输入内容");
					return;
				}

				// sendTopic's success and failure callbacks dismiss this dialog.
				showProgressDialog("发送中...", false);
				if (TextUtils.isEmpty(mPath)) {
					sendTopic();
				} else {
					uploadFile(mPath);
				}
				break;
		}
	}

	/**
	 * 发表贴子
	 * 
	 * void
	 */
	private void sendTopic() {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "createtopicnew"));
		params.add(new BasicNameValuePair("Content", mContent));
		params.add(new BasicNameValuePair("ToGameID", "" + mGameID));
		params.add(new BasicNameValuePair("Userid", mLogin.getUserid()));
		params.add(new BasicNameValuePair("DeviceID", Globals.getDeviceID(mActivity)));
		params.add(new BasicNameValuePair("DeviceName", Globals.getDeviceName()));
		// A non-empty URL gets a "|" appended, so "a.jpg" is sent as "a.jpg|"; an empty or null
		// value is sent unchanged.
		if (!TextUtils.isEmpty(mImageUrl)) {
			mImageUrl = mImageUrl + "|";
		}
		params.add(new BasicNameValuePair("Pictures", mImageUrl));
		params.add(new BasicNameValuePair("ImageUrl", ""));
		params.add(new BasicNameValuePair("Title", mTitle));
		params.add(new BasicNameValuePair("GameID", mPlateID));

		new RequestTask("http://data.bbs.example/YouXi.ashx", params, Integer.class, 1, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				goneProgressDialog();
				Integer finish = (Integer) result;
				// A positive result means the topic was posted: the local topic counter rises by
				// one, and the level is recomputed as three per topic plus one per reply. With 4
				// earlier topics and 2 replies, the counter becomes 5 and getLevel receives 17.
				// Each known negative code picks its own message.
				if (finish > 0) {
					int t = DataUtils.getInt(mActivity, "BBS_TOPIC");
					finish = ++t;
					DataUtils.putInt(mActivity, "BBS_TOPIC", finish);
					finish = DataUtils.getInt(mActivity, "BBS_REPLY");
					DataUtils.putInt(mActivity, "user_level", DataUtils.getLevel(3 * t + finish));
					showToast("发送成功");
					// RESULT_OK tells the caller that the topic was posted before this screen
					// closes.
					setResult(Activity.RESULT_OK);
					finish();
				} else if (finish == -2) {
					showToast("发帖失败，您的设备已被禁止发帖");
				} else if (finish == -3) {
					showToast("发帖失败，您所在网络的IP已被禁止发帖");
				} else if (finish == -4) {
					showToast("您发帖的速度过快，30秒后再来。");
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
				showToast(errorMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		super.onActivityResult(arg0, arg1, data);
		// Request code 101 brings a picked image. Its path is stored so the next submit uploads
		// it, and a px80-square thumbnail is shown.
		if (arg0 == 101) {
			if (data != null) {
				// 获取图片的绝对路径
				mPath = Globals.importImage(this, data);
				mAttachLinearLayout.setVisibility(View.VISIBLE);
				mPicImageView.setImageBitmap(Globals.getImageByPath(mPath, px80, px80));
			}
		} else if (arg0 == REQUEST_CODE_GAME) {
			if (data != null) {
				mAttachLinearLayout.setVisibility(View.VISIBLE);
				String name = data.getStringExtra(PARAM_TOPIC_GAME_NAME);
				// The id defaults to 0 when the extra is absent. The icon file name adds the
				// current time, so game 12 gives "small_12_" followed by the milliseconds.
				mGameID = data.getIntExtra(PARAM_TOPIC_GAME_ID, 0) + "";
				String imageUrl = data.getStringExtra(PARAM_TOPIC_GAME_URL);
				mNameTextView.setText(name);
				mGameImageView.setBackgroundResource(R.drawable.lodin_default);
				String fname = "small_" + mGameID + "_" + System.currentTimeMillis();
				downloadImage(mGameImageView, fname, imageUrl, px50, px50);
			}
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param path
	 *            图片的在sdcard上的路径 void
	 */
	private void uploadFile(final String path) {
		// The upload runs on its own thread because HttpUtils.httpPost returns the server reply
		// synchronously.
		showToast("正在发送中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInfo info = new FileInfo();
				info.setName("filename");
				info.setFile(new File(path));
				Map<String, String> params = new HashMap<String, String>();
				params.put("UserID", mLogin.getUserid());
				params.put("action", "topicreplypic");
				mImageUrl = HttpUtils.httpPost("http://userpic.bbs.example/Upload.ashx", params, info);
				// An empty or null reply counts as failure, and the path goes back in the message
				// so the retry dialog can upload it again.
				if (!TextUtils.isEmpty(mImageUrl)) {
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(2);
					msg.obj = path;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open expression panel; only the next press leaves the screen.
		if (mFaceRelativeLayout.isShown()) {
			mFaceRelativeLayout.toggleFaceView();
		} else {
			super.onBackPressed();
		}
	}
}
