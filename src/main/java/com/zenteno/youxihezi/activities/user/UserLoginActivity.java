/*
 * Signs the user in. The typed password is MD5-hashed, upper-cased and RSA-encrypted with the
 * public key from AppPeizhiMyPref, and the device ID is encrypted the same way. Both are posted
 * with the name to the server as action "userloginrsa". A reply whose ID is positive becomes a
 * LoginInfo that DataUtils.saveLoginUser stores, and the screen then closes with RESULT_OK. The
 * register link and the forgot-password button start UserRegisterActivity and ForgetPwdActivity
 * for a result. onActivityResult closes this screen when either of them reports RESULT_OK.
 */
package com.zenteno.youxihezi.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.UserInfo;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAMS_LOGIN = "LOGIN_ACTION";
	/**
	 * Passed to RequestTask as the request identifier for the login call.
	 */
	public static final int LOGIN_ACTION = 1;

	/**
	 * Request code for the registration screen; onActivityResult matches on it to tell
	 * registration apart from password recovery.
	 */
	private static final int REQUEST_CODE_REGISTER = 1001;
	private EditText mNameEditText;
	private EditText mPasswordEditText;
	private TextView mRegisterTextView;
	private Button mForgetPwdButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_layout);
		findViewById(R.id.common_title).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.common_title)).setText("登录");

		findViewById(R.id.user_login).setOnClickListener(this);
		mRegisterTextView = (TextView) findViewById(R.id.user_register);
		createReplyTextSpannable(mRegisterTextView, "没有帐号？点击立即注册");
		mNameEditText = (EditText) findViewById(R.id.login_name);
		mPasswordEditText = (EditText) findViewById(R.id.login_pwd);
		mForgetPwdButton = (Button) findViewById(R.id.submit_pwd);
		mForgetPwdButton.setVisibility(View.VISIBLE);
		mForgetPwdButton.setOnClickListener(this);
	}

	/**
	 * Makes the whole string one link, from 0 to source.length(); for "没有帐号？点击立即注册" that is
	 * characters 0 to 11. Tapping it starts UserRegisterActivity with REQUEST_CODE_REGISTER.
	 */
	private void createReplyTextSpannable(TextView tv, String source) {
		int start = 0;
		int end = source.length();
		SpannableString ss = new SpannableString(source);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mActivity, UserRegisterActivity.class);
				startActivityForResult(intent, REQUEST_CODE_REGISTER);
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 下划线
		UnderlineSpan span = new UnderlineSpan();
		// SPAN_EXCLUSIVE_INCLUSIVE extends the underline to text later appended at the end; the
		// clickable span, being exclusive at both ends, would not grow.
		ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// Without LinkMovementMethod the TextView does not dispatch touches to the ClickableSpan,
		// so the link would show but do nothing.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(ss);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_pwd: {
			Intent intent = new Intent(mActivity, ForgetPwdActivity.class);
			// RESULT_FIRST_USER is used here as the request code, and onActivityResult checks for
			// that same value.
			startActivityForResult(intent, RESULT_FIRST_USER);
			break;
		}
		case R.id.user_login: {
			login();
			break;
		}
		default:
			break;
		}
	}

	private void login() {
		String uname = mNameEditText.getEditableText().toString();
		String upwd = mPasswordEditText.getEditableText().toString();
		// TextUtils.isEmpty only rejects null or zero length, so a name or password made only of
		// spaces still passes.
		if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upwd)) {
			showProgressDialog("请稍等...");
			AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
			// Final so the success callback can store this same encrypted hash in LoginInfo; the
			// plain password is never put in the request.
			final String md5Pwd = RsaHelper.encryptDataFromStr(MD5Helper.MD5Encode(upwd).toUpperCase(),
					pref.getRsapbk());
			String deviceID = RsaHelper.encryptDataFromStr(pref.getString("DeviceUniqueID"), pref.getRsapbk());
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("action", "userloginrsa"));
			params.add(new BasicNameValuePair("Name", uname));
			params.add(new BasicNameValuePair("Password", md5Pwd));
			// LoginDate comes from FileUtil.formateDateTime on the device, and LoginIP is always
			// sent empty.
			params.add(new BasicNameValuePair("LoginDate", FileUtil.formateDateTime()));
			params.add(new BasicNameValuePair("LoginIP", ""));
			params.add(new BasicNameValuePair("DeviceID", deviceID));
			String pushuserid = pref.getString("pushuserid");
			String pushchannelid = pref.getString("pushchannelid");
			// Push IDs are sent only as a pair; if either one is empty, neither is added.
			if (!TextUtils.isEmpty(pushuserid) && !TextUtils.isEmpty(pushchannelid)) {
				params.add(new BasicNameValuePair("PushUserID", pushuserid));
				params.add(new BasicNameValuePair("PushChannelID", pushchannelid));
			}
			// RequestTask parses the reply into a UserInfo and hands it to onSuccess, or passes an
			// error message to onFailure.
			new RequestTask("http://data.gamebox.example/YouXi.ashx", params, UserInfo.class, LOGIN_ACTION,
					new RequestListener() {

				@Override
				public void onSuccess(Object result) {
					goneProgressDialog();
					UserInfo user = (UserInfo) result;
					// A server ID of 0 or below means the login was refused; only a positive ID is
					// treated as success.
					if (user.getID() > 0) {
						AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
						// The numeric ID is turned into a string and RSA-encrypted; LoginInfo
						// keeps both the plain number and this encrypted form.
						String userid = RsaHelper.encryptDataFromStr(user.getID() + "", pref.getRsapbk());
						LoginInfo info = new LoginInfo();
						info.setId(user.getID());
						info.setUserid(userid);
						info.setUserName(user.getName());
						info.setPassword(md5Pwd);
						info.setEmail(user.getEmail());
						info.setLevel(user.getLevelID());
						info.setAvatarUrl(user.getAvatarUrl());
						info.setCheckInNums(user.getCheckInNums());
						info.setJiFen(user.getJiFen());
						info.setBBSTopicNums(user.getBBSTopicNums());
						info.setBBSReplyNums(user.getBBSReplyNums());
						info.setMedals(user.getMedals());
						// updateFavData receives the numeric ID and the encrypted ID before the
						// login record is saved.
						updateFavData(info.getId(), userid);
						DataUtils.saveLoginUser(mActivity, info);
						// RESULT_OK lets the calling screen know a user is now signed in.
						setResult(RESULT_OK);
						finish();
						showToast("登录成功！");
					} else {
						showToast("登录失败！");
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					goneProgressDialog();
					showToast(errorMsg);
				}
			});
		} else {
			showToast("用户名或密码不能为空！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UserRegisterActivity has already saved the new login by the time it returns RESULT_OK,
		// so this screen just passes RESULT_OK on and closes. After a successful password recovery
		// it closes without setting a result.
		if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == RESULT_FIRST_USER && resultCode == RESULT_OK) {
			finish();
		}
	}
}
